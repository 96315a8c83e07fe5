/*
 * Contract for turning a target class, a method name and an argument array into a cache key
 * string.
 */
package visu.platform.base.procache.key;

/**
 * 用于为指定方法的执行结果生成一个唯一的key，放入缓存起到标识作用。 此处可根据不同的设计需求提供不同的实现，甚至还可使用currentThread本地变量来存入方法参数，结果实例等。
 */
public interface ICacheKeyBuilder {

  public String getCacheKey(Class cacheTaget, String methodName, Object[] args);
}
