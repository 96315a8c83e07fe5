// Stand-in for com.caucho.hessian.generic.GenericTypeUtil of the framework's customised Hessian
// (absent from com.caucho:hessian 4.0.66): holds, per thread, the concrete type of a generic copy
// (BeanCopyUtils.copyGenericTypeBean).
package com.caucho.hessian.generic;

public class GenericTypeUtil {
	private static final ThreadLocal<Class<?>> CURRENT_GENERIC_TYPE = new ThreadLocal<Class<?>>();

	public static void setCurrentGenericType(Class<?> type) {
		CURRENT_GENERIC_TYPE.set(type);
	}

	public static void removeAll() {
		CURRENT_GENERIC_TYPE.remove();
	}
}
