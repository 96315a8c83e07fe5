// Stand-in for the techstar framework (com.techstar.framework.core.support.AppHelper): web-app root directory.
package com.techstar.framework.core.support;

import java.io.File;

public class AppHelper {

	/** Setting "webAppPath", default "<working dir>/webapp"; never ends with a slash. */
	public static String getWebAppPath() {
		String path = ConfigurationHelper.getConfigInfo("webAppPath");
		if (path == null || path.trim().length() == 0) {
			path = System.getProperty("user.dir") + File.separator + "webapp";
		}
		path = path.trim();
		while (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\"))) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
