/*
 * Two-tier cache: the wrapped local cache reports each key's state, and that state decides whether
 * to answer locally, ask the store behind CacheUtils, or run a loader. The loader is a bean
 * fetched from ServiceLocator by name and called reflectively. Both put methods write to both
 * tiers and return the key.
 */
package visu.platform.resource.cache;

import com.techstar.framework.core.service.ServiceLocator;

import visu.platform.support.CacheUtils;
import visu.platform.support.ReflectionUtils;

public class MemcachedImpl implements IMemcachedCache{
	
	ICache<String, Object> localCache;
	
	public MemcachedImpl(ICache<String, Object> cache) {
		this.localCache = cache;
	}

	public Object get(String key) {
		ValueState state = this.localCache.getKeyOfCache(key);
		Object obj = null;
		switch (state) {
		// A key the local cache has never seen yields null without consulting CacheUtils.
		case inexistence:
			return obj;
		case outofdate:
			obj = CacheUtils.get(key);
			if(obj != null){
				// The refreshed local entry is written without a time.
				this.localCache.put(key, obj);
			}
			return obj;
		case nullvalue:
			return null;
		case normal:
			obj = this.localCache.get(key);
			if(obj != null){
				return obj;
			}
			return CacheUtils.get(key);
		default:
			break;
		}
		return null;
	}
	
	public Object get(String key, KeyContext context) {
		String storeKey = context.getKeyPre() + key;
		ValueState state = this.localCache.getKeyOfCache(storeKey);
		Object obj = null;
		switch (state) {
		// The value comes from CacheUtils or else the loader, and it is stored locally even if
		// null. Control then falls into the outofdate branch, which reads CacheUtils again, so
		// when CacheUtils holds nothing the loader runs a second time and that result is returned.
		case inexistence:
			obj = CacheUtils.get(storeKey);
			if(obj == null){
				obj = loadCacheValue(context.getLoadServiceName(), context.getLoadServiceMethod(),new Object[]{key});
			}		
			this.localCache.put(storeKey, obj, context.getExpiredtime());
			// falls through to the reload below
		case outofdate:
			obj = CacheUtils.get(storeKey);
			if(obj != null){
				this.localCache.put(storeKey, obj, context.getExpiredtime());
			}else{
				obj = loadCacheValue(context.getLoadServiceName(), context.getLoadServiceMethod(),new Object[]{key});
			}
			return obj;
		case nullvalue:
			return null;
		case normal:
			obj = this.localCache.get(storeKey);
			if(obj != null){
				return obj;
			}
			return CacheUtils.get(storeKey);
		default:
			break;
		}
		return null;
	}


	public Object put(String key, Object value) {
		this.localCache.put(key, value);
		CacheUtils.put(key, value);
		return key;
	}

	public Object put(String key, Object value, long millsecond) {
		this.localCache.put(key, value, millsecond);
		CacheUtils.put(key, value, millsecond);
		return key;
	}

	public ValueState getKeyOfCache(String key) {
		ValueState state = this.localCache.getKeyOfCache(key);
		return state;
	}
	
	public Object loadCacheValue(String beanName, String methodName, Object[] args){
		Object obj = ServiceLocator.getInstance().getService(beanName);
		// The target method must take one String; args carries the raw, unprefixed key.
		Object ret = ReflectionUtils.invokeMethod(obj, methodName, new Class[]{String.class}, args);
		return ret;
	}

}
