/*
 * Keeps one process-wide manager of named caches. Each cache is created on first request as a
 * MemcachedImpl over a new DefaultCacheImpl, and the default cache can be wrapped in a dynamic
 * ICache proxy.
 */
package visu.platform.resource.cache;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager<T extends ICache<?, ?>> {
	
	private ConcurrentHashMap<String, ICache> caches = new ConcurrentHashMap<String, ICache>();
	
	private static CacheManager cacheManager;
	
	public static synchronized CacheManager newInstance(){
		if(cacheManager == null){
			cacheManager = new CacheManager();
		}
		return cacheManager;
	}
	
	public T getCache(){
		return getCache("DEFAULT");
	}
	
	@SuppressWarnings("unchecked")
	public synchronized T getCache(String name){
		if(!caches.containsKey(name)){
			ICache cache = new MemcachedImpl(new DefaultCacheImpl());
			caches.put(name, cache);
		}
		return (T)caches.get(name);
	}
	
	public static ICache getCacheProxy(){
		ICache cache = newInstance().getCache();
		CacheProxy proxy = new CacheProxy(cache);
		// Each call builds a new proxy, but every proxy wraps the one DEFAULT cache.
		ICache newProxyInstance = (ICache)Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{ICache.class}, proxy);
		return newProxyInstance;
	}
	
}
