/*
 * Thin Spring bean that forwards memcache statistics queries to the utility returned by
 * CacheUtils.loadCacheUtil(), fetching it anew on every call and keeping no state; only getKeySize
 * reshapes the result.
 */
package visu.platform.base.provider;

import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStats;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsItems;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsSlab;

import org.springframework.stereotype.Component;

import visu.platform.support.CacheUtils;

@Component("cacheKeyManager")
public class CacheKeyManager {
     /**
      * Counts only the first element of the statsItems array; an empty array throws
      * ArrayIndexOutOfBoundsException.
      */
     public int getKeySize(){
    		MemcacheStatsItems[] items = CacheUtils.loadCacheUtil().statsItems();
        	MemcacheStatsItems item = items[0];
        	int keys = item.getItems().size();
        	return keys;
       }
     
    public MemcacheStatsSlab[] statsSlabs(){
    	return CacheUtils.loadCacheUtil().statsSlabs(); 
    }
    
    public MemcacheStatsItems[] statsItems(){
    	return CacheUtils.loadCacheUtil().statsItems(); 
    }
    
    public MemcacheStats[] stats(){
    	return CacheUtils.loadCacheUtil().stats();  
    }
    
    public MemcacheStatsItems[] statsItems(String likeKey,int topSize){
    	return CacheUtils.loadCacheUtil().statsItems(likeKey,topSize) ;
    }
}
