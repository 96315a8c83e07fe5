package visu.platform.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic for the relative date expressions (ParseDateExpression). Weeks start on Monday.
 * Months are 1-12 in getMonth/setMonth and 0-11 (Calendar.MONTH) in setMonths; quarters are 1-4.
 * "Start" is 00:00:00.000 of the first day, "end" 23:59:59.999 of the last day. Setting a month
 * or year keeps the day of month where it exists, else uses the month's last day.
 */
public class DateHelper {

	private static Calendar calendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setTime(date);
		return cal;
	}

	private static Date add(Date date, int field, int amount) {
		Calendar cal = calendar(date);
		cal.add(field, amount);
		return cal.getTime();
	}

	private static Date set(Date date, int field, int value) {
		Calendar cal = calendar(date);
		cal.set(field, value);
		return cal.getTime();
	}

	/** Sets year and month (0-11), keeping the day of month where it exists. */
	private static Date setYearMonth(Date date, int year, int month) {
		Calendar cal = calendar(date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return cal.getTime();
	}

	private static Date startOfDay(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	private static Date endOfDay(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

	// ---- formatting and parsing

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * @throws IllegalArgumentException when the text does not match the pattern
	 */
	public static Date parseDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期[" + text + "]不符合格式[" + pattern + "]", e);
		}
	}

	public static Date getCurrentDateTime() {
		return new Date();
	}

	// ---- fields

	public static int getYear(Date date) {
		return calendar(date).get(Calendar.YEAR);
	}

	/** 1-4 */
	public static int getQuarter(Date date) {
		return calendar(date).get(Calendar.MONTH) / 3 + 1;
	}

	/** 1-12 */
	public static int getMonth(Date date) {
		return calendar(date).get(Calendar.MONTH) + 1;
	}

	public static int getWeekOfMonth(Date date) {
		return calendar(date).get(Calendar.WEEK_OF_MONTH);
	}

	/** Day of month. */
	public static int getDay(Date date) {
		return calendar(date).get(Calendar.DAY_OF_MONTH);
	}

	/** 0-23 */
	public static int getHour(Date date) {
		return calendar(date).get(Calendar.HOUR_OF_DAY);
	}

	// ---- adding (negative amounts go back)

	public static Date addYears(Date date, int amount) {
		return add(date, Calendar.YEAR, amount);
	}

	public static Date addQuarter(Date date, int amount) {
		return add(date, Calendar.MONTH, amount * 3);
	}

	public static Date addMonths(Date date, int amount) {
		return add(date, Calendar.MONTH, amount);
	}

	public static Date addWeeks(Date date, int amount) {
		return add(date, Calendar.WEEK_OF_YEAR, amount);
	}

	public static Date addDays(Date date, int amount) {
		return add(date, Calendar.DAY_OF_MONTH, amount);
	}

	public static Date addHours(Date date, int amount) {
		return add(date, Calendar.HOUR_OF_DAY, amount);
	}

	// ---- setting a field, the rest of the date kept

	public static Date setYears(Date date, int year) {
		return setYearMonth(date, year, calendar(date).get(Calendar.MONTH));
	}

	public static Date setYear(Date date, int year) {
		return setYears(date, year);
	}

	/** Moves the date to the same place in quarter 1-4. */
	public static Date setQuarter(Date date, int quarter) {
		Calendar cal = calendar(date);
		return setYearMonth(date, cal.get(Calendar.YEAR), (quarter - 1) * 3 + cal.get(Calendar.MONTH) % 3);
	}

	/** month is 0-11 (Calendar.MONTH). */
	public static Date setMonths(Date date, int month) {
		return setYearMonth(date, getYear(date), month);
	}

	/** month is 1-12. */
	public static Date setMonth(Date date, int month) {
		return setMonths(date, month - 1);
	}

	/** The same weekday in the given week of the month. */
	public static Date setWeeksOfMonth(Date date, int week) {
		return addWeeks(date, week - getWeekOfMonth(date));
	}

	/** The same weekday in the given week of the year. */
	public static Date setWeek(Date date, int week) {
		return addWeeks(date, week - calendar(date).get(Calendar.WEEK_OF_YEAR));
	}

	/** Day of month, limited to the month's last day. */
	public static Date setDays(Date date, int day) {
		Calendar cal = calendar(date);
		return set(date, Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	public static Date setDay(Date date, int day) {
		return setDays(date, day);
	}

	/** Hour of day, 0-23. */
	public static Date setHours(Date date, int hour) {
		return set(date, Calendar.HOUR_OF_DAY, hour);
	}

	// ---- period boundaries

	public static Date getDayStartOfYear(Date date) {
		Calendar cal = calendar(date);
		cal.set(Calendar.DAY_OF_YEAR, 1);
		return startOfDay(cal);
	}

	public static Date getDayEndOfYear(Date date) {
		Calendar cal = calendar(date);
		cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR));
		return endOfDay(cal);
	}

	public static Date getDayStartOfQuarter(Date date) {
		Calendar cal = calendar(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
		return startOfDay(cal);
	}

	public static Date getLastDayOfQuarter(Date date) {
		Calendar cal = calendar(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3 + 2);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return endOfDay(cal);
	}

	public static Date getMonthBegin(Date date) {
		Calendar cal = calendar(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return startOfDay(cal);
	}

	public static Date getMonthEnd(Date date) {
		Calendar cal = calendar(date);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return endOfDay(cal);
	}

	/** Monday 00:00 of the date's week. */
	public static Date getDayStartOfWeek(Date date) {
		Calendar cal = calendar(date);
		int back = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DAY_OF_MONTH, -back);
		return startOfDay(cal);
	}

	/** Sunday 23:59:59.999 of the date's week. */
	public static Date getDayEndOfWeek(Date date) {
		Calendar cal = calendar(getDayStartOfWeek(date));
		cal.add(Calendar.DAY_OF_MONTH, 6);
		return endOfDay(cal);
	}

	public static Date getStartTimeOfDay(Date date) {
		return startOfDay(calendar(date));
	}

	public static Date getEndTimeOfDay(Date date) {
		return endOfDay(calendar(date));
	}
}
