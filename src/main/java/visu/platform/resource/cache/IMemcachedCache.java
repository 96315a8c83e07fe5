/*
 * Fixes ICache to String keys and Object values.
 */
package visu.platform.resource.cache;

public interface IMemcachedCache extends ICache<String, Object>{

}
