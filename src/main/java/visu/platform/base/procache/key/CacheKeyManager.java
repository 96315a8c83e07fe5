/*
 * Tracks cache keys with absolute expiry times in a static concurrent map. On the first
 * registration it starts one background thread that loops without end, removing keys whose time
 * has passed. It only forgets keys; cached values are not touched here.
 */
package visu.platform.base.procache.key;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheKeyManager implements Runnable {

	private static ConcurrentHashMap<String, Long> key2expireTime = new ConcurrentHashMap<String, Long>();
	/**
	 * Checked and set under the class lock, so putKeyExpireTime starts at most one sweeper thread.
	 */
	private static boolean isCleanExpirationKey = false;

	public static void putKeyExpireTime(String cacheKey, long expireTime) {
		key2expireTime.put(cacheKey, expireTime);
		synchronized (CacheKeyManager.class) {
			if (!isCleanExpirationKey) {
				isCleanExpirationKey = true;
				new Thread(new CacheKeyManager()).start();
			}
		}
	}

	public static void removeExpirationKey(String cacheKey) {
		key2expireTime.remove(cacheKey);
	}

	/**
	 * Returns a copy, so callers may iterate while the map changes.
	 */
	public static List<String> getCacheKeys() {
		List<String> cacheKeys = new ArrayList<String>();
		cacheKeys.addAll(key2expireTime.keySet());
		return cacheKeys;
	}

	public void run() {
		cleanExpirationKey();
	}

	public static void cleanExpirationKey() {
		Iterator iter = null;
		while (true) {
			iter = key2expireTime.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Long> entry = (Map.Entry<String, Long>) iter.next();
				String cacheKey = entry.getKey();
				long expireTime = entry.getValue();
				long currentTime = System.currentTimeMillis();
				// A deadline equal to the current time already counts as expired.
				if (expireTime <= currentTime) {
					removeExpirationKey(cacheKey);
				}
			}
		}
	}

}
