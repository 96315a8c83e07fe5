// Stand-in for the maker's framework class com.techstar.framework.components.cdmp.support.UUIDUtil.
package com.techstar.framework.components.cdmp.support;

import java.util.UUID;

public class UUIDUtil {
	/** A random UUID in its 36-character hyphenated form. */
	public static String getUUIDAsString() {
		return UUID.randomUUID().toString();
	}
}
