// Stand-in for the techstar framework (com.techstar.framework.core.utils.cache.CacheUtilFactory).
package com.techstar.framework.core.utils.cache;

import java.util.HashMap;
import java.util.Map;

import com.techstar.framework.core.utils.cache.impl.GuavaCacheUtil;
import com.techstar.framework.core.utils.cache.impl.MemCachedCacheUtil;

public class CacheUtilFactory {

	private static final Map<String, CacheUtil> guavaCaches = new HashMap<String, CacheUtil>();

	/** Memcached is not configured in this stand-in: the returned cache refuses every operation. */
	public static CacheUtil getMemCached(String region) {
		return new MemCachedCacheUtil();
	}

	/** One local Guava cache per region name (null is the default region). */
	public static synchronized CacheUtil getGuavaCache(String region) {
		CacheUtil c = guavaCaches.get(region);
		if (c == null) {
			c = new GuavaCacheUtil(region == null ? "default" : region);
			guavaCaches.put(region, c);
		}
		return c;
	}
}
