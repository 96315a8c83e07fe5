package visu.platform.base.support;

import com.techstar.framework.core.support.AppHelper;

import java.io.File;

/**
 * Creating it makes sure the web application's root folder exists, so that sub-folders can be
 * made under AppHelper.getWebAppPath() with a single mkdir.
 */
public class PathUtils {

	public PathUtils() {
		String path = AppHelper.getWebAppPath();
		if (path != null) {
			File root = new File(path);
			if (!root.exists()) {
				root.mkdirs();
			}
		}
	}
}
