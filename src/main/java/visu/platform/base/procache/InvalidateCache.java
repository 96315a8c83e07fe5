/*
 * Runtime marker read by InvalidateCacheAdvice; the cache prefix of invalTaget selects which
 * entries are dropped.
 */
package visu.platform.base.procache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 被此注释修饰的方法去清除缓存
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface InvalidateCache {

  Class invalTaget();
}
