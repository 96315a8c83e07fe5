// Stand-in for the framework's com.techstar.framework.components.interfacemgr.support.DateControlThreadLocal:
// a per-thread flag that the interface manager sets during web-service calls (ISO dates when set).
package com.techstar.framework.components.interfacemgr.support;

public class DateControlThreadLocal {
	private static final ThreadLocal<Object> FLAG = new ThreadLocal<Object>();

	/** True when no flag is set for the current thread. */
	public static boolean isNull() {
		return FLAG.get() == null;
	}
}
