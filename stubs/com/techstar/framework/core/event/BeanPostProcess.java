// Stand-in for the techstar framework (com.techstar.framework.core.event.BeanPostProcess):
// the named public no-arg method of the bean is called once after the application context has started.
package com.techstar.framework.core.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BeanPostProcess {
	String invokeMethodName();
}
