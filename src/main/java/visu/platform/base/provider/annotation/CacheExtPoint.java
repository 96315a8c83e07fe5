/*
 * Runtime class annotation whose value names comma-separated no-argument methods that the cache
 * scanner calls on the class's bean.
 */
package visu.platform.base.provider.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存扩展加载的切入点，在注释中增加以逗号分隔的methodName
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CacheExtPoint {

	String value() default "";
	
}
