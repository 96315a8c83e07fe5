/*
 * Gives out SimpleDateFormat instances cached per thread and per pattern, so repeated calls on one
 * thread reuse one formatter.
 */
package visu.platform.support;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * SimpleDateFormat is not thread-safe, so each thread gets its own formatter per pattern.
 */
public class DateFormatBuilder {

	private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = new ThreadLocal<Map<String, SimpleDateFormat>>() {
		protected Map<String, SimpleDateFormat> initialValue() {
			return new HashMap<String, SimpleDateFormat>();
		}
	};

	public static SimpleDateFormat getDateFormat(String pattern) {
		Map<String, SimpleDateFormat> formats = FORMATS.get();
		SimpleDateFormat format = formats.get(pattern);
		// The first request for a pattern on a thread creates the formatter. Later calls get that
		// same object, so settings changed on it persist, and it must not be passed to another
		// thread.
		if (format == null) {
			format = new SimpleDateFormat(pattern);
			formats.put(pattern, format);
		}
		return format;
	}
}
