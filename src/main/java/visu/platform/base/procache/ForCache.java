/*
 * Runtime marker read reflectively by ForCacheAdvice to choose the key class and the lifetime in
 * seconds.
 */
package visu.platform.base.procache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 被此注释修饰的方法对结果进行缓存
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ForCache {

  Class cacheTaget();

  long expiration() default 0; // 秒为单位
}
