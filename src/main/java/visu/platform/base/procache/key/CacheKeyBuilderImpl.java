package visu.platform.base.procache.key;

import java.util.Arrays;

import visu.platform.base.support.CacheObjectPreKey;

/**
 * Key = "<class name>_" + method name + argument values, e.g.
 * "visu.platform.base.entity.Demension_getById[abc]". The class prefix is the one
 * InvalidateCacheAdvice matches on.
 */
public class CacheKeyBuilderImpl implements ICacheKeyBuilder {

	public String getCacheKey(Class cacheTaget, String methodName, Object[] args) {
		StringBuilder sb = new StringBuilder();
		sb.append(CacheObjectPreKey.getPreNameByClassName(cacheTaget.getName()));
		sb.append(methodName);
		sb.append(Arrays.deepToString(args == null ? new Object[0] : args));
		return sb.toString();
	}
}
