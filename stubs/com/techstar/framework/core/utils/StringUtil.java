// Stand-in for the techstar framework (com.techstar.framework.core.utils.StringUtil).
package com.techstar.framework.core.utils;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
