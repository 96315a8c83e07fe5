/*
 * Keeps objects in a shared cache as Hessian-encoded byte arrays. The backend is chosen once from
 * the "cacheType" setting: MemCached when it matches ignoring case, otherwise Guava. Every
 * operation goes through loadCacheUtil, which creates the single CacheUtil lazily under the class
 * lock. put encodes values and skips any over 1 MB, and get decodes them back. put and get swallow
 * or print errors, while remove, clear, getKeys and getBytes let exceptions from the backend reach
 * the caller.
 */
package visu.platform.support;

import com.greenpineyu.fel.common.StringUtils;
import com.techstar.framework.core.exception.CacheException;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;
import com.techstar.framework.core.support.ConfigurationHelper;
import com.techstar.framework.core.utils.cache.CacheUtil;
import com.techstar.framework.core.utils.cache.CacheUtilFactory;

import java.util.Set;

public class CacheUtils {
	private static CacheUtil cacheUtil = null;
    private static ILog log = CommonLogFactory.getLog(CacheUtils.class);
    /**
	 * 设置缓存容量大小
	 */
    private static final int MAX_STROE_BYTES = 1024*1024;
    
    private static String cacheType = null;
    
    private static final String GuavaCached = "GuavaCached";
    
    private static final String MemCached = "MemCached";
    
	static{
		// Runs once at class load; a missing or empty setting falls back to Guava.
		cacheType = ConfigurationHelper.getConfigInfo("cacheType");
		if(StringUtils.isEmpty(cacheType)){
			cacheType = GuavaCached;
		}
	}
    
	/**
	 * Being synchronized, concurrent first calls create only one CacheUtil, because newCacheUtil
	 * stores it in the static field.
	 */
	public synchronized static CacheUtil getInstance() {
		if(cacheUtil == null){
			return newCacheUtil();
		}
		return cacheUtil;
	}
	
	/**
	 * 设置缓存
	 * @param key
	 * @param value
	 */
	public static void put(String key, Object value){
		try {
            byte[] bbo = HessianOperUtils.object2Binary(value);
            if ( bbo.length <= MAX_STROE_BYTES) {
                    loadCacheUtil().put(key, bbo);
                } else {
                    log.info("存储容量超过最大阀值(1MB)");
                }
        } catch (CacheException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 设置缓存
	 * @param key
	 * @param value
	 */
	public static void put(String key, Object value, long expiredTime){
		// A non-positive expiry stores nothing, so any existing entry under the key stays
		// unchanged.
		if (expiredTime <= 0) {
            return;
        }

        try {
            // Seconds are turned into milliseconds for the backend, e.g. 30 becomes 30000.
            expiredTime = expiredTime * 1000;

            byte[] bbo = HessianOperUtils.object2Binary(value);
            if ( bbo.length <= MAX_STROE_BYTES) {
                    loadCacheUtil().put(key, bbo,expiredTime);
                } else {
                    log.info("存储容量超过最大阀值(1MB)");
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 取得缓存
	 * @param key
	 * @return
	 */
	public static <T>T get(String key){
		T  t  = null;
        try {
            Object obj =  loadCacheUtil().get(key);
            // Any exception from the lookup, this cast or decoding is caught below, and the method
            // then returns null.
            byte[] bytes =(byte[]) obj;
            Object targetObject2 = HessianOperUtils.getObject(bytes);
            t = (T)targetObject2;
        } catch (CacheException e) {

		} catch (Exception e) {
		}

		return t;
	}

	
	/**
	 * Returns the stored encoding without decoding it, or null when the backend has nothing under
	 * the key.
	 */
	public static byte[] getBytes(String key){
		Object obj =  loadCacheUtil().get(key);
        if(obj==null)
        {
        	return null;
        }
        byte[] bytes =(byte[]) obj;
        return bytes;
	}
	
	/**
	 * 删除缓存
	 * @param key
	 */
	public static void remove(String key){
		loadCacheUtil().remove(key);
	}

	/**
	 * 清除所有缓存
	 */
	public static void clear() {
		 loadCacheUtil().clear();

	}

	/**
	 * 获取所有缓存数据
	 * @return
	 */
	public static Set<?> getKeys() {
		return loadCacheUtil().getKeys();
	}
	
	private static CacheUtil newCacheUtil(){
		// The match ignores case, so "memcached" also selects MemCached; any other value selects
		// Guava.
		if(cacheType.equalsIgnoreCase(MemCached)){
			cacheUtil = CacheUtilFactory.getMemCached(null);
		}else{
			cacheUtil = CacheUtilFactory.getGuavaCache(null);
		}
		return cacheUtil;
	}
	
    public static CacheUtil loadCacheUtil()
    {
        return getInstance();
    }
}
