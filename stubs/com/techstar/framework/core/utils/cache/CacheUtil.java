// Stand-in for the techstar framework (com.techstar.framework.core.utils.cache.CacheUtil): key/value cache.
package com.techstar.framework.core.utils.cache;

import java.util.Set;

import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStats;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsItems;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsSlab;

public interface CacheUtil {

	/** The stored value, or null. */
	Object get(Object key);

	void put(String key, Object value);

	/** Stores a value that expires after expiryMillis milliseconds. */
	void put(String key, Object value, long expiryMillis);

	void remove(Object key);

	void clear();

	Set getKeys();

	MemcacheStats[] stats();

	/** At least one entry; getItems() of the first holds one entry per cached key. */
	MemcacheStatsItems[] statsItems();

	MemcacheStatsSlab[] statsSlabs();

	/** Like statsItems(), only keys containing likeKey, at most topSize of them. */
	MemcacheStatsItems[] statsItems(String likeKey, int topSize);
}
