package visu.platform.core.log;

import com.techstar.framework.core.log.ILog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands ILog calls on to the wrapped logger. Debug calls pass only while debug output is on
 * (DebugLogMDCUtils.isOutputDebugInfo: the "isOutputDebug" setting and this thread's flag);
 * other levels always pass.
 */
public class DebugLogProxy implements InvocationHandler {

	private ILog log;

	public DebugLogProxy(ILog log) {
		this.log = log;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		if ("debug".equals(method.getName()) && !DebugLogMDCUtils.isOutputDebugInfo()) {
			return null;
		}
		try {
			return method.invoke(log, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
}
