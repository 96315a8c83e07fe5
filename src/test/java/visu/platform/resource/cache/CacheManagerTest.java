/*
 * Checks cache entry states: a key never put is inexistence, and entries put with a 1000 ms
 * lifetime read normal, or nullvalue for a null value, until that time passes, then outofdate.
 */
package visu.platform.resource.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import visu.platform.resource.cache.ICache.ValueState;

public class CacheManagerTest {

	@Test
	public void localEntriesExpireAfterTheirTime() throws InterruptedException {
		ICache cache = CacheManager.getCacheProxy();

		assertEquals(ValueState.inexistence, cache.getKeyOfCache("E-expiring"));
		cache.put("E-expiring", "value", 1000);
		cache.put("E-null", null, 1000);
		assertEquals(ValueState.normal, cache.getKeyOfCache("E-expiring"));
		assertEquals(ValueState.nullvalue, cache.getKeyOfCache("E-null"));

		Thread.sleep(1100);

		assertEquals(ValueState.outofdate, cache.getKeyOfCache("E-expiring"));
		assertEquals(ValueState.outofdate, cache.getKeyOfCache("E-null"));
	}
}
