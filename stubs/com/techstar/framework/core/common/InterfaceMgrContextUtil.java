// Stand-in for the techstar framework (com.techstar.framework.core.common.InterfaceMgrContextUtil): the extra context string
// of the interface-manager request being served on this thread, forwarded on outgoing remote calls.
package com.techstar.framework.core.common;

public class InterfaceMgrContextUtil {

	private static final ThreadLocal<String> EXT_STRING = new ThreadLocal<String>();

	/** The ext string of the current request, or null outside a remote request. */
	public static String getExtString() {
		return EXT_STRING.get();
	}

	/** Set by the interface manager while it serves a request (null clears it). */
	public static void setExtString(String extString) {
		if (extString == null) {
			EXT_STRING.remove();
		} else {
			EXT_STRING.set(extString);
		}
	}
}
