package visu.platform.support;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;

/**
 * Reflection helpers over getters, setters, fields and methods, searched up the class hierarchy
 * (private members included). Failures come out as unchecked exceptions.
 */
public class ReflectionUtils {

	/**
	 * Calls get + capitalised name, e.g. "id" calls getId().
	 */
	public static Object invokeGetterMethod(Object target, String propertyName) {
		return invokeMethod(target, "get" + StringUtils.capitalize(propertyName), new Class[0], new Object[0]);
	}

	/**
	 * Calls set + capitalised name with one argument of propertyType (the value's class when
	 * null).
	 */
	public static void invokeSetterMethod(Object target, String propertyName, Object value, Class<?> propertyType) {
		Class<?> type = propertyType != null ? propertyType : value.getClass();
		invokeMethod(target, "set" + StringUtils.capitalize(propertyName), new Class[] { type }, new Object[] { value });
	}

	/**
	 * Sets the field directly, without its setter.
	 */
	public static void setFieldValue(Object target, String fieldName, Object value) {
		Field field = null;
		for (Class<?> c = target.getClass(); c != null && field == null; c = c.getSuperclass()) {
			try {
				field = c.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + target + "]");
		}
		field.setAccessible(true);
		try {
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object invokeMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
		if (target == null) {
			throw new IllegalArgumentException("Could not invoke method [" + methodName + "] on a null target");
		}
		Method method = null;
		for (Class<?> c = target.getClass(); c != null && method == null; c = c.getSuperclass()) {
			try {
				method = c.getDeclaredMethod(methodName, paramTypes);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		if (method == null) {
			throw new IllegalArgumentException("Could not find method [" + methodName + "] on target [" + target + "]");
		}
		method.setAccessible(true);
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
