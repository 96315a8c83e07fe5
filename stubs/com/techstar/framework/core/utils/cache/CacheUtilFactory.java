// Stand-in for the techstar framework (com.techstar.framework.core.utils.cache.CacheUtilFactory).
package com.techstar.framework.core.utils.cache;

import java.util.HashMap;
import java.util.Map;

import com.techstar.framework.core.utils.cache.impl.GuavaCacheUtil;
import com.techstar.framework.core.utils.cache.impl.MemCachedCacheUtil;

public class CacheUtilFactory {

	private static final Map<String, CacheUtil> guavaCaches = new HashMap<String, CacheUtil>();

	private static CacheUtil memCached;

	/** The memcached cache on the servers of the setting memcached.servers (one client for all regions). */
	public static synchronized CacheUtil getMemCached(String region) {
		if (memCached == null) {
			memCached = new MemCachedCacheUtil();
		}
		return memCached;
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
