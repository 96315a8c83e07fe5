/*
 * Both methods are empty: put stores nothing and get returns null.
 */
package visu.platform.base.support;

public class RegistryUtils {
	

	public static void put(String key, Object value) {
		
	}
	
	public static Object get(String key, boolean ret) {
		return null;
	}
}
