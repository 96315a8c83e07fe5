// Stand-in for the techstar framework (com.techstar.framework.core.delegation.modledelegation.MethodInvoker):
// names the remote service method an @InterfaceStub method forwards to.
package com.techstar.framework.core.delegation.modledelegation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodInvoker {
	String serviceClass();

	String methodName();

	Class<?>[] parameterTypes() default {};
}
