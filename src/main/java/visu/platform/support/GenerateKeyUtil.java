package visu.platform.support;

/**
 * Unique ids; hands on to the framework's GenerateKeyUtil.
 */
public class GenerateKeyUtil {

	/**
	 * A 32-character unique id (UUID without hyphens).
	 */
	public static String gen32UID() {
		return com.techstar.framework.components.cdmp.support.GenerateKeyUtil.gen32UID();
	}

	/**
	 * Same as gen32UID, serialised across threads (used for row ids written in batches).
	 */
	public static synchronized String genUniqueUUID() {
		return gen32UID();
	}
}
