// Stand-in for the techstar framework: memcached cache. No memcached client is configured yet, so every call is refused.
package com.techstar.framework.core.utils.cache.impl;

import java.util.Set;

import com.techstar.framework.core.utils.cache.CacheUtil;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStats;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsItems;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsSlab;

public class MemCachedCacheUtil implements CacheUtil {

	private static UnsupportedOperationException notConfigured() {
		return new UnsupportedOperationException("memcached client not configured");
	}

	public Object get(Object key) {
		throw notConfigured();
	}

	public void put(String key, Object value) {
		throw notConfigured();
	}

	public void put(String key, Object value, long expiryMillis) {
		throw notConfigured();
	}

	public void remove(Object key) {
		throw notConfigured();
	}

	public void clear() {
		throw notConfigured();
	}

	public Set getKeys() {
		throw notConfigured();
	}

	public MemcacheStats[] stats() {
		throw notConfigured();
	}

	public MemcacheStatsItems[] statsItems() {
		throw notConfigured();
	}

	public MemcacheStatsSlab[] statsSlabs() {
		throw notConfigured();
	}

	public MemcacheStatsItems[] statsItems(String likeKey, int topSize) {
		throw notConfigured();
	}
}
