// Stand-in for the techstar framework (com.techstar.framework.core.annotation.SerializableClass):
// marks a class the framework's serializers may (de)serialize; value is an optional alias.
package com.techstar.framework.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SerializableClass {
	String value() default "";
}
