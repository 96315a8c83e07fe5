/*
 * Static facade that forwards get, put, remove and clear to one shared CacheUtil from
 * CacheUtilFactory.getGuavaCache, which loadCacheUtil creates on first use.
 */
package visu.platform.support;

import com.techstar.framework.core.utils.cache.CacheUtil;
import com.techstar.framework.core.utils.cache.CacheUtilFactory;

/**
 * 功能描述：
 * Guava缓存工具类
 */
public class GuavaCacheUtils {

	static CacheUtil cacheUtil = null;
	
	/**
	 * 从指定缓存区域获取数据
	 * @param key
	 * @return
	 */
	public static Object get( Object key ){
		return loadCacheUtil().get( key );
	}
	/**
	 * 添加缓存
	 * @param key
	 * @param value
	 */
	public static void put( String key , Object value ){
		loadCacheUtil().put( key , value );
	}
	/**
	 * 移除缓存
	 * @param key
	 */
	public static void remove( Object key ){
		loadCacheUtil().remove( key );
	}
	/**
	 * 清空缓存
	 */
	public static void clear(  ){
		loadCacheUtil().clear();
	}
	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls return the
	 * stored one.
	 */
	public static synchronized CacheUtil loadCacheUtil(  ){
		if( cacheUtil == null ){
			cacheUtil = CacheUtilFactory.getGuavaCache( null );
		}
		return cacheUtil;
	}
	
	
}
