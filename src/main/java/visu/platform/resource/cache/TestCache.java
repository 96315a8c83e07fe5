/*
 * Manual check of the proxied default cache that prints results instead of asserting. It writes a
 * value if absent, stores null with time 100 and reads it before and after a 50 ms pause, then
 * does a context-driven load.
 */
package visu.platform.resource.cache;

import org.junit.Test;

import visu.platform.base.entity.DatabaseMetaInfo;

/**
 * 
 * <测试缓存功能类>
 * 
 */
public class TestCache {

	@Test
	public void testC() throws InterruptedException {
		CacheManager.newInstance();
		ICache cache = CacheManager.getCacheProxy();
		
		Object obj = cache.get("123456");
		if(obj == null){
			cache.put("123456", "abcdefg");
		}
		
		obj = cache.get("123456");
		System.out.println(obj);
		
		cache.put("123456", null, 100);
		obj = cache.get("123456");
		System.out.println(cache.getKeyOfCache("123456"));
		System.out.println(obj);
		Thread.sleep(50);
		obj = cache.get("123456");
		System.out.println(cache.getKeyOfCache("123456"));
		System.out.println(obj);
		
		
		KeyContext context = KeyContextFactory.getKeyContext(DatabaseMetaInfo.class, 100, "iDatabaseMetaDao", "getDbMetaById");
		// The state printed is for the raw key "ab", while get stores under
		// "visu.platform.base.entity.DatabaseMetaInfo_ab".
		System.out.println(cache.getKeyOfCache("ab"));
		obj = cache.get("ab", context);
		System.out.println(cache.getKeyOfCache("ab"));
		System.out.println(obj);
		obj = cache.get("ab", context);
	}

}
