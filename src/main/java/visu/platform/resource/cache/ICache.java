/*
 * Cache contract covering plain and context-driven reads, writes with an optional time, and a
 * per-key state query.
 */
package visu.platform.resource.cache;

public interface ICache<K, V> {
	V get(K key);
	V get(K key, KeyContext context);
	V put(K key, V value);
	V put(K key, V value, long time);
	enum ValueState{inexistence, outofdate, nullvalue, normal};
	ValueState getKeyOfCache(String key);
}
