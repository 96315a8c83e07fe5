package visu.platform.support;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * Date conversion. The DATETIMEFORMAT constants are thread-safe formatters.
 */
public class DateConvertUtils {

	/** yyyy-MM-dd */
	public static final FastDateFormat DATETIMEFORMAT1 = FastDateFormat.getInstance("yyyy-MM-dd");

	/** yyyy-MM-dd HH:mm:ss */
	public static final FastDateFormat DATETIMEFORMAT5 = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

	/** Text patterns tried in order; the whole text must match one of them. */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd" };

	/**
	 * Converts a Date (returned as is), Calendar, Number (milliseconds since 1970) or text in one
	 * of the usual date patterns. Null or blank text gives null.
	 * 
	 * @param throwOnError true: a value that cannot be converted throws IllegalArgumentException;
	 *            false: it gives null
	 */
	public static Date object2Date(Object obj, boolean throwOnError) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof Date) {
			return (Date) obj;
		}
		if (obj instanceof Calendar) {
			return ((Calendar) obj).getTime();
		}
		if (obj instanceof Number) {
			return new Date(((Number) obj).longValue());
		}
		String text = obj.toString().trim();
		if (text.length() == 0) {
			return null;
		}
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(text, pos);
			if (date != null && pos.getIndex() == text.length()) {
				return date;
			}
		}
		if (throwOnError) {
			throw new IllegalArgumentException("Cannot convert to date: " + text);
		}
		return null;
	}
}
