// Stand-in for the techstar framework: local cache on Guava (per-entry expiry checked on read).
package com.techstar.framework.core.utils.cache.impl;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheStats;
import com.techstar.framework.core.utils.cache.CacheUtil;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStats;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsItems;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsSlab;

public class GuavaCacheUtil implements CacheUtil {

	private final String region;

	private final Cache<Object, Entry> cache = CacheBuilder.newBuilder().recordStats().build();

	private static class Entry {
		final Object value;
		final long expiresAt; // 0 = never

		Entry(Object value, long expiresAt) {
			this.value = value;
			this.expiresAt = expiresAt;
		}
	}

	public GuavaCacheUtil(String region) {
		this.region = region;
	}

	public Object get(Object key) {
		Entry e = cache.getIfPresent(key);
		if (e == null) {
			return null;
		}
		if (e.expiresAt != 0 && e.expiresAt <= System.currentTimeMillis()) {
			cache.invalidate(key);
			return null;
		}
		return e.value;
	}

	public void put(String key, Object value) {
		cache.put(key, new Entry(value, 0));
	}

	public void put(String key, Object value, long expiryMillis) {
		cache.put(key, new Entry(value, System.currentTimeMillis() + expiryMillis));
	}

	public void remove(Object key) {
		cache.invalidate(key);
	}

	public void clear() {
		cache.invalidateAll();
	}

	public Set getKeys() {
		return new HashSet<Object>(cache.asMap().keySet());
	}

	public MemcacheStats[] stats() {
		CacheStats s = cache.stats();
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("curr_items", String.valueOf(cache.size()));
		m.put("get_hits", String.valueOf(s.hitCount()));
		m.put("get_misses", String.valueOf(s.missCount()));
		m.put("evictions", String.valueOf(s.evictionCount()));
		return new MemcacheStats[]{new MemcacheStats(region, m)};
	}

	public MemcacheStatsItems[] statsItems() {
		return statsItems(null, Integer.MAX_VALUE);
	}

	public MemcacheStatsSlab[] statsSlabs() {
		return new MemcacheStatsSlab[0];
	}

	public MemcacheStatsItems[] statsItems(String likeKey, int topSize) {
		Map<String, String> items = new LinkedHashMap<String, String>();
		for (Map.Entry<Object, Entry> e : cache.asMap().entrySet()) {
			if (items.size() >= topSize) {
				break;
			}
			String key = String.valueOf(e.getKey());
			if (likeKey == null || key.contains(likeKey)) {
				items.put(key, String.valueOf(e.getValue().expiresAt));
			}
		}
		return new MemcacheStatsItems[]{new MemcacheStatsItems(region, items)};
	}
}
