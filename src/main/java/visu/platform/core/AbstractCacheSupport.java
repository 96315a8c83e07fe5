package visu.platform.core;

/**
 * 缓存支持类
 * 
 */
public abstract class AbstractCacheSupport<T> {

}
