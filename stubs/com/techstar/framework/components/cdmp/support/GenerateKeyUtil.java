// Stand-in for the maker's framework class com.techstar.framework.components.cdmp.support.GenerateKeyUtil:
// primary-key generation.
package com.techstar.framework.components.cdmp.support;

import java.util.UUID;

public class GenerateKeyUtil {
	/** A 32-character unique id: a random UUID without hyphens. */
	public static String gen32UID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
