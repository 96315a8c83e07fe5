/*
 * A dynamic-proxy handler that passes every call, Object methods included, straight to the wrapped
 * cache.
 */
package visu.platform.resource.cache;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands every ICache call on to the wrapped cache.
 */
public class CacheProxy implements InvocationHandler {

	private ICache cache;

	public CacheProxy(ICache cache) {
		this.cache = cache;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(cache, args);
		} catch (InvocationTargetException e) {
			// Rethrows the cache's own exception instead of the reflection wrapper.
			throw e.getTargetException();
		}
	}
}
