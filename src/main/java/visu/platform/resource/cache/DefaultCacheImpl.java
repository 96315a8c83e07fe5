package visu.platform.resource.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Local in-memory cache with an expiry per entry (milliseconds; none for put without time).
 * Null values are kept. An expired entry stays until it is overwritten, so that its state can be
 * reported as outofdate; get returns null for it.
 */
public class DefaultCacheImpl implements ICache<String, Object> {

	private ConcurrentHashMap<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

	private static class Entry {
		final Object value;
		/** Expiry time in milliseconds; 0 means never. */
		final long expireAt;

		Entry(Object value, long expireAt) {
			this.value = value;
			this.expireAt = expireAt;
		}

		boolean isExpired() {
			return expireAt > 0 && System.currentTimeMillis() >= expireAt;
		}
	}

	public Object get(String key) {
		Entry entry = entries.get(key);
		if (entry == null || entry.isExpired()) {
			return null;
		}
		return entry.value;
	}

	/**
	 * Reads the key with the context's prefix, as it is stored by context lookups.
	 */
	public Object get(String key, KeyContext context) {
		return get(context.getKeyPre() + key);
	}

	public Object put(String key, Object value) {
		entries.put(key, new Entry(value, 0));
		return key;
	}

	/**
	 * @param time time to live in milliseconds; 0 or less means no expiry
	 */
	public Object put(String key, Object value, long time) {
		entries.put(key, new Entry(value, time > 0 ? System.currentTimeMillis() + time : 0));
		return key;
	}

	public ValueState getKeyOfCache(String key) {
		Entry entry = entries.get(key);
		if (entry == null) {
			return ValueState.inexistence;
		}
		if (entry.isExpired()) {
			return ValueState.outofdate;
		}
		if (entry.value == null) {
			return ValueState.nullvalue;
		}
		return ValueState.normal;
	}
}
