/*
 * Builds loggers: ILog instances from CommonLogFactory either wrapped in a DebugLogProxy behind a
 * dynamic proxy, or wrapped in a LogWriter that filters by the global log level. The default debug
 * logger and the multi-level writer both use the logger named "visu_debug_logger".
 */
package visu.platform.core.log;

import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.lang.reflect.Proxy;

public class DebugLogProxyFactory {

	private final static String DEBUG_LOGGER = "visu_debug_logger";
	
	public static ILog createLogger(String name)
	{
		ILog log=CommonLogFactory.getLog(name);
		DebugLogProxy proxy=new DebugLogProxy(log);
		// Each call on the returned ILog goes to the DebugLogProxy as an invocation handler; the
		// proxy class is defined through the calling thread's context class loader.
		return (ILog)Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{ILog.class},proxy);
	}
	
	public static ILog createLogger(Class<?> clazz)
	{
		ILog log=CommonLogFactory.getLog(clazz);
		DebugLogProxy proxy=new DebugLogProxy(log);
		return (ILog)Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{ILog.class},proxy);
	}

	public static ILog createDefaultDebugLogger()
	{
		ILog log=CommonLogFactory.getLog(DEBUG_LOGGER);
		DebugLogProxy proxy=new DebugLogProxy(log);
		return (ILog)Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{ILog.class},proxy);
	}

	/**
	 * Returns a level-filtering writer rather than a proxy, so output follows LogLevelUtils'
	 * current level.
	 */
	public static LogWriter createMultiLevelLog(){
		ILog log = CommonLogFactory.getLog(DEBUG_LOGGER);
		LogWriter wrap = new LogWriter(log);
		return wrap;
	}
	
	
}
