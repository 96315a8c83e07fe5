/*
 * Turns a compact time expression into a two-element [start, end] Date range. parseExpression
 * either reads an absolute R[start,end] pair directly, or takes an optional bracketed reference
 * time (otherwise now), cuts it out and hands the rest to parseExpressionBySignDate. That method
 * walks the comma-separated items and moves the start through the parse* helpers by unit letter,
 * or sets fields for unit=value items. It then derives the end with parseEndTime, swaps the bounds
 * if they are reversed and, for the default or '|' forms, snaps both to unit boundaries with
 * adjustDate. The parse helper decodes each item's number, including the futureUnit offset that
 * every parse* method relies on.
 */
package visu.platform.support;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 时间表达式解析工具类。
 * 表达式由逗号分隔的若干项组成，如 Y-1,2M；项后可用 "/" 或 "|" 给出时长，如 Y-1/1Y、M-1|1M；
 * R[开始,结束] 表示绝对时间范围，[yyyy/MM/dd HH:mm:ss] 指定参照时间。
 */
public class ParseDateExpression
{
	// 秒,分,小时,天,周,
	private static long second = 1000;
	private static long min = 60 * second;
	/**
	 * Milliseconds in one hour (3,600,000); adjustDate divides by it to snap hour ranges to whole
	 * hours.
	 */
	private static long hour = 60 * min;
	private static long day = 24 * hour;
	private static long week = 7 * day;

	/**
	 * Sentinel returned by parse when no number follows the unit letter, as in a bare "Y"; each
	 * parse* method then falls back to that field's current value read from the date.
	 */
	private static int noValidValue = -100;
	private static final int defaultUnit = 1;
	/**
	 * Offset that parse adds to "+n" amounts so a forward shift stays apart from an absolute set
	 * value: "M+2" yields 100002, which parseMonth sees above futureUnit and turns back into
	 * addMonths(date, 2), while "M2" yields 2 and sets the month.
	 */
	private static final int futureUnit = 100000;
	/**
	 * Matches a whole expression of the form R[start,end]; both groups are read with the
	 * yyyy/MM/dd HH:mm:ss pattern.
	 */
	private static final Pattern REG_DATERANGE = Pattern.compile("R\\[([^,]*),([^,]*)\\]");
	/**
	 * Finds a bracketed part without commas, read as the reference time, such as [2015/8/25
	 * 12:12:12].
	 */
	private static final Pattern REG_RELATIVEDATE = Pattern.compile("(\\[[^,]*\\])");


	/**
	 * Demo that parses the samples in strs and prints both bounds; with e10 the start is 2 hours
	 * before 2015-08-25 12:12:12, the end 4 hours after that start, and both are floored to whole
	 * hours.
	 */
	public static void main(String args[])
	{
		String e1 = "Y-1|1Y";
		String e11 = "Y-2|2Y";
		String e2 = "Y-1/1Y";
		String e22 = "Y-2/2Y";

		String q1 = "Q-2|2Q";
		String q2 = "Q-2/2Q";

		String e3 = "M-1|1M";
		String e4 = "M-1/1M";

		String e5 = "W-1|1W";
		String e6 = "W-1/1W";

		String e10 = "H-2[2015/8/25 12:12:12]|4H";
		String e7 = "Y-1,2M[2015/8/25 12:12:12]|*";
		String e8 = "Y-1,2Q[2015/8/25 12:12:12]/1Q";

		String replace = "[a-z|A-Z]";
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		String[] strs = new String[]
		{ e10 };
		for (String e : strs)
		{
			Date[] dates = parseExpression(e);
			System.out.print(e + "\t");
			System.out.print("起始 :" + df.format(dates[0]));
			System.out.println("\t结束 :" + df.format(dates[1]));
		}
	}

	/**
	 * Returns null for null or empty input and throws RuntimeException when either bound cannot be
	 * derived, for example when the last item's unit letter is not one parseEndTime knows.
	 */
	public static Date[] parseExpressionBySignDate(String expression, Date signDate)
	{
		if (StringUtils.isEmpty(expression))
			return null;

		// Upper-casing lets lower-case input such as "y-1/1w" match the unit letters tested below.
		expression = expression.toUpperCase();
		Date[] dates = new Date[2];

		StringTokenizer st = new StringTokenizer(expression, ",");

		Date startDate = signDate;
		Date endDate = null;
		// Start value before a unit=value item overwrote its fields; in that mode the end is
		// measured from here rather than from the set start.
		Date startTempDate = signDate; // 设定日期之前的起始时间
		String timeLengthStr = null;
		// Last relative item, e.g. "Y-1"; its unit letter picks the default span and the unit that
		// adjustDate snaps to.
		String lastStr = null;

		// Both flags stay true for all later items once set, and each later "/" or "|" item
		// replaces timeLengthStr.
		boolean isAbsoluteDate = false;
		boolean isSetupDate = false; // 是否为设定日期标识
		int starAmount = 0; // 开始的设定值
		String endSetupTimeStr = null;
		while (st.hasMoreTokens())
		{
			String temp = st.nextToken();
			// The "/" test comes first, so an item holding both separators counts as a relative
			// span; an item that does not split into exactly two parts is parsed whole.
			if (temp.indexOf("/") != -1) // 相对时长，形如 表达式/时长
			{
				String[] t = StringUtils.split(temp, "/");
				if (t.length == 2)
				{
					temp = t[0];//第一个时间表达式
					timeLengthStr = t[1]; // 时长
				}
			}
			else if (temp.indexOf("|") != -1) // 绝对时长，形如 表达式|时长
			{
				// A '|' span additionally makes the result pass through adjustDate at the end, so
				// "Y-1|1Y" is snapped while "Y-1/1Y" is not.
				String[] t = StringUtils.split(temp, "|");
				if (t.length == 2)
				{
					temp = t[0]; // 第一个时间表达式
					timeLengthStr = t[1]; // 时长
					isAbsoluteDate = true;
				}
			}
			else if (temp.indexOf("=") != -1) // 设定日期，形如 单位=开始值:单位=结束值
			{
				// Example "M=3:M=5": the part before ":" sets month 3 on the start, the part after
				// is kept as "M=5," and applied to the end once it has been computed.
				String[] tt = StringUtils.split(temp, ":");
				String starSetupTimeStr = tt[0];
				String[] t = StringUtils.split(starSetupTimeStr, "=");
				temp = t[0];

				if (tt.length > 1)
				{
					endSetupTimeStr = org.apache.commons.lang3.StringUtils.join(new String[]
					{ tt[1], "," });
				}

				starAmount = Integer.valueOf(t[1]);
				isSetupDate = true;
			}

			// 相对时间表达式解析
			if (!isSetupDate)
			{

				// Letters are tested in the order Y, Q, M, D, W, H and only the first one found is
				// applied; each helper receives the current start, so items chain: "Y-1,2M" first
				// shifts back a year, then sets the month on that result.
				if (temp.indexOf("Y") != -1)
				{ // 解析年
					startDate = parseYear(temp, startDate);
				}
				else if (temp.indexOf("Q") != -1)
				{ // 解析季度
					startDate = parseQuarter(temp, startDate);
				}
				else if (temp.indexOf("M") != -1)
				{ // 解析月
					startDate = parseMonth(temp, startDate);
				}
				else if (temp.indexOf("D") != -1)
				{ // 解析日
					startDate = parseDay(temp, startDate);
				}
				else if (temp.indexOf("W") != -1)
				{ // 解析周
					startDate = parseWeek(temp, startDate);
				}
				else if (temp.indexOf("H") != -1)
				{ // 解析小时
					startDate = parseHour(temp, startDate);
				}
				lastStr = temp;
			}
			else
			// 设定日期：直接设置起始时间的对应字段
			{
				startTempDate = startDate;

				// Only Y, M, D and W are handled in this branch; Q or H items leave the start
				// unchanged.
				if (temp.indexOf("Y") != -1)
				{
					startDate = DateHelper.setYear(startDate, starAmount);
				}
				else if (temp.indexOf("M") != -1)
				{
					startDate = DateHelper.setMonth(startDate, starAmount);
				}
				else if (temp.indexOf("D") != -1)
				{
					startDate = DateHelper.setDay(startDate, starAmount);
				}
				else if (temp.indexOf("W") != -1)
				{
					startDate = DateHelper.setWeek(startDate, starAmount);
				}
			}
		}

		boolean isDefaultWay = false; // 是否为默认的解析方式，也就是只有时间相对值，没有时间跨度
		if (isSetupDate)
		{
			// An explicit span after "/" or "|" wins; otherwise the last relative item's unit
			// gives a default span measured from the pre-set start.
			if (StringUtils.isNotEmpty(timeLengthStr))
			{
				endDate = parseEndTime(timeLengthStr, startTempDate, isDefaultWay);
			}
			else if (StringUtils.isNotEmpty(lastStr))
			{
				isDefaultWay = true;
				endDate = parseEndTime(lastStr, startTempDate, isDefaultWay);
			}
		}
		else
		{
			if (StringUtils.isNotEmpty(timeLengthStr))
			{ // 存在跨度
				endDate = parseEndTime(timeLengthStr, startDate, isDefaultWay);
			}
			else if (StringUtils.isNotEmpty(lastStr))
			{ // 没有跨度，则跨度默认为一个单位(哪个时间单位最后出现，就以哪个时间单位为主)
				isDefaultWay = true;
				endDate = parseEndTime(lastStr, startDate, isDefaultWay);
			}
		}

		// End values from a unit=value:unit=value item overwrite fields of the computed end, using
		// the same letter tests as the start.
		if (StringUtils.isNotEmpty(endSetupTimeStr))
		{
			String[] tt = StringUtils.split(endSetupTimeStr, ",");
			for (int i = 0; i < tt.length; i++)
			{
				String[] t = StringUtils.split(tt[i], "=");
				String temp = t[0];
				int endAmount = Integer.valueOf(t[1]);
				if (temp.indexOf("Y") != -1)
				{
					endDate = DateHelper.setYear(endDate, endAmount);
				}
				else if (temp.indexOf("M") != -1)
				{
					endDate = DateHelper.setMonth(endDate, endAmount);
				}
				else if (temp.indexOf("D") != -1)
				{
					endDate = DateHelper.setDay(endDate, endAmount);
				}
				else if (temp.indexOf("W") != -1)
				{
					endDate = DateHelper.setWeek(endDate, endAmount);
				}
			}
		}

		if (startDate == null || endDate == null)
		{
			throw new RuntimeException("时间表达式解析错误，不合法的表达式[" + expression + "]");
		}
		else
		{
			// Example "Y-1/-1Y" yields an end one year before the start; the swap keeps the
			// earlier date in dates[0].
			if (startDate.getTime() > endDate.getTime())
			{ // 起始时间晚于结束时间，则两者互换
				dates[0] = endDate;
				dates[1] = startDate;
			}
			else
			{
				dates[0] = startDate;
				dates[1] = endDate;
			}
			// Snapping uses lastStr's unit, not the span's: for "Y-1,2M|1M" lastStr is "2M", so
			// the month unit applies.
			if (isDefaultWay || isAbsoluteDate)
			{ // 最后按照时间单位调整
				Date[] d = adjustDate(lastStr, dates[0], dates[1]);
				dates[0] = d[0];
				dates[1] = d[1];
			}

			return dates;
		}

	}

	/**
	 * Example "H-2[2015/8/25 12:12:12]|4H": the bracket becomes the reference time and is cut out,
	 * leaving "H-2|4H". The R[...] check runs before any upper-casing, so the R must already be
	 * upper case.
	 */
	public static Date[] parseExpression(String expression)
	{
		Matcher rangeMatcher = REG_DATERANGE.matcher(expression);
		if (rangeMatcher.matches())
		{
			Date[] dates = new Date[2];
			// matches() consumed the whole input, so without the reset find() would start after it
			// and fail to read the groups.
			rangeMatcher.reset();

			if (rangeMatcher.find())
			{
				String start = rangeMatcher.group(1);
				String end = rangeMatcher.group(2);
				dates[0] = DateHelper.parseDate(start, "yyyy/MM/dd HH:mm:ss");
				dates[1] = DateHelper.parseDate(end, "yyyy/MM/dd HH:mm:ss");
			}
			return dates;
		}

		// Without a bracketed date the range is relative to the current time.
		Date startDate = DateHelper.getCurrentDateTime();
		if (expression.indexOf('[') != -1 && expression.indexOf(']') != -1)
		{
			Matcher relaMatcher = REG_RELATIVEDATE.matcher(expression);
			if (relaMatcher.find())
			{
				String assignDate = relaMatcher.group(1);
				startDate = DateHelper.parseDate(assignDate, "[yyyy/MM/dd HH:mm:ss]");
				// Cutting the bracket out keeps its "/" characters from being read as a span
				// separator later.
				expression = expression.replace(assignDate, "");
			}
		}
		return parseExpressionBySignDate(expression, startDate);

	}

	/**
	 * Amount from parse: negative shifts back, above futureUnit shifts forward by the excess,
	 * anything else is set as the year; "Y-1" calls addYears(date, -1), "Y+1" addYears(date, 1),
	 * "Y2015" setYears(date, 2015).
	 */
	private static Date parseYear(String dateExpression, Date date)
	{
		int year = parse(dateExpression, "Y");
		if (year == noValidValue)
		{ // 没有传入有效值，则为本年
			year = DateHelper.getYear(date);
		}

		Date date2 = null;
		if (year < 0)
		{
			date2 = DateHelper.addYears(date, year);
		}
		else if (year > futureUnit)
		{
			date2 = DateHelper.addYears(date, year - futureUnit);
		}
		else
		{
			date2 = DateHelper.setYears(date, year);

		}
		return date2;
	}

	/**
	 * Same three-way rule as parseYear for quarters: "Q-2" calls addQuarter(date, -2) and an
	 * unsigned number goes to setQuarter.
	 */
	private static Date parseQuarter(String dateExpression, Date date)
	{
		int quarter = parse(dateExpression, "Q");

		if (quarter == noValidValue)
		{ // 没有传入有效值，则为本季度
			quarter = DateHelper.getQuarter(date);
		}

		Date date2 = null;
		if (quarter < 0)
		{
			date2 = DateHelper.addQuarter(date, quarter);
		}
		else if (quarter > futureUnit)
		{
			date2 = DateHelper.addQuarter(date, quarter - futureUnit);
		}
		else
		{
			date2 = DateHelper.setQuarter(date, quarter);
		}
		return date2;
	}

	/**
	 * Same rule for months, except an unsigned value is passed as month - 1, so "M8" calls
	 * setMonths(date, 7).
	 */
	private static Date parseMonth(String dateExpression, Date date)
	{
		int month = parse(dateExpression, "M");
		if (month == noValidValue)
		{ // 没有传入有效值，则为本月
			month = DateHelper.getMonth(date);
		}

		Date date2 = null;
		if (month < 0)
		{
			date2 = DateHelper.addMonths(date, month);
		}
		else if (month > futureUnit)
		{ // 未来
			date2 = DateHelper.addMonths(date, month - futureUnit);
		}
		else
		{
			date2 = DateHelper.setMonths(date, month - 1);
		}
		return date2;
	}

	/**
	 * Same rule for weeks; an unsigned value is the week within the month and goes to
	 * setWeeksOfMonth.
	 */
	public static Date parseWeek(String dateExpression, Date date)
	{
		int week = parse(dateExpression, "W");
		if (week == noValidValue)
		{ // 没有传入有效值，则为本周
			week = DateHelper.getWeekOfMonth(date);
		}

		Date date2 = null;
		if (week < 0)
		{
			date2 = DateHelper.addWeeks(date, week);
		}
		else if (week > futureUnit)
		{
			date2 = DateHelper.addWeeks(date, week - futureUnit);

		}
		else
		{
			date2 = DateHelper.setWeeksOfMonth(date, week);
		}
		return date2;
	}

	/**
	 * Same rule for days; an unsigned value goes to setDays.
	 */
	public static Date parseDay(String dateExpression, Date date)
	{
		int day = parse(dateExpression, "D");
		if (day == noValidValue)
		{ // 没有传入有效值，则为本日
			day = DateHelper.getDay(date);
		}

		Date date2 = null;
		if (day < 0)
		{
			date2 = DateHelper.addDays(date, day);
		}
		else if (day > futureUnit)
		{
			date2 = DateHelper.addDays(date, day - futureUnit);
		}
		else
		{
			date2 = DateHelper.setDays(date, day);
		}
		return date2;
	}

	/**
	 * Same rule for hours; an unsigned value goes to setHours.
	 */
	public static Date parseHour(String dateExpression, Date date)
	{
		int hour = parse(dateExpression, "H");
		if (hour == noValidValue)
		{ // 没有传入有效值，则为当前小时
			hour = DateHelper.getHour(date);
		}

		Date date2 = null;
		if (hour < 0)
		{
			date2 = DateHelper.addHours(date, hour);
		}
		else if (hour > futureUnit)
		{
			date2 = DateHelper.addHours(date, hour - futureUnit);
		}
		else
		{
			date2 = DateHelper.setHours(date, hour);
		}
		return date2;
	}

	// 取单位标识后的数值："-"为向前，"+"为向后(加上futureUnit)，无符号为设定值
	private static int parse(String dateExpression, String flag)
	{
		// Splits on the unit letter itself, so "Y-1" yields the token "-1"; with several tokens
		// the last one wins, no token leaves noValidValue, and a non-numeric remainder throws
		// NumberFormatException.
		StringTokenizer st = new StringTokenizer(dateExpression, flag);
		int amount = noValidValue;
		while (st.hasMoreTokens())
		{
			String temp = st.nextToken();
			if (temp.startsWith("-"))
			{
				temp = temp.substring(1);
				amount = Integer.parseInt(temp);
				amount *= -1;
			}
			else if (temp.startsWith("+"))
			{
				temp = temp.substring(1);
				amount = Integer.parseInt(temp);
				amount += futureUnit;
			}
			else
			{
				amount = Integer.parseInt(temp);
			}
		}

		return amount;
	}

	/**
	 * Builds the end as date plus a span read from endStr, whose letters, '|' and '+' are stripped
	 * to leave the length. With isDefaultWay the span is one unit, or |length| units for a
	 * negative length, so a lone "M-3" gives start plus 3 months; otherwise the length is used as
	 * is, negatives included. Letter precedence here is Y, Q, M, W, D, H, and with none of them
	 * the result is null.
	 */
	private static Date parseEndTime(String endStr, Date date, boolean isDefaultWay)
	{
		Date endDate = null;
		String regex = "[a-z|A-Z]";
		String temp = endStr.replaceAll(regex, "").replaceAll("\\+", "");
		int length = 0;

		if (endStr.endsWith("*"))
		{ // 以*结尾时，结束时间为当前时间
			// This takes the system clock, not the reference date from a bracket.
			return new Date();
		}

		// An item made only of a letter, such as "M", strips to empty and counts as length 0, so
		// the default span is still one unit.
		if (StringUtils.isEmpty(temp))
		{
			length = 0;
		}
		else
		{
			length = Integer.parseInt(temp);
		}

		// 默认方式下跨度至少为一个单位
		int unit = 1;
		if (length < 0 && isDefaultWay) // 时间为负时，跨度为向前的时长
		{
			unit *= -length; // 乘以向前的时长
		}

		if (endStr.indexOf("Y") != -1)
		{
			if (isDefaultWay)
			{
				endDate = DateHelper.addYears(date, unit);
			}
			else
			{
				endDate = DateHelper.addYears(date, length);
			}
		}
		else if (endStr.indexOf("Q") != -1)
		{
			if (isDefaultWay)
			{
				endDate = DateHelper.addQuarter(date, unit);
			}
			else
			{
				endDate = DateHelper.addQuarter(date, length);
			}
		}
		else if (endStr.indexOf("M") != -1)
		{
			if (isDefaultWay)
			{
				endDate = DateHelper.addMonths(date, unit);
			}
			else
			{
				endDate = DateHelper.addMonths(date, length);
			}
		}
		else if (endStr.indexOf("W") != -1)
		{
			if (isDefaultWay)
			{
				endDate = DateHelper.addWeeks(date, unit);
			}
			else
			{
				endDate = DateHelper.addWeeks(date, length);
			}
		}
		else if (endStr.indexOf("D") != -1)
		{
			if (isDefaultWay)
			{
				endDate = DateHelper.addDays(date, unit);
			}
			else
			{
				endDate = DateHelper.addDays(date, length);
			}
		}
		else if (endStr.indexOf("H") != -1)
		{
			if (isDefaultWay)
			{
				endDate = DateHelper.addHours(date, unit);
			}
			else
			{
				endDate = DateHelper.addHours(date, length);
			}
		}

		return endDate;
	}

	/**
	 * Snaps the start to the beginning of its period and the end to the end of its period, then
	 * moves the end back one period, since the end was computed as start plus the span. If endStr
	 * contains none of the letters both entries stay null.
	 */
	private static Date[] adjustDate(String endStr, Date startDate, Date endDate)
	{
		Date[] dates = new Date[2];

		if (endStr.indexOf("Y") != -1)
		{
			dates[0] = DateHelper.getDayStartOfYear(startDate);
			dates[1] = DateHelper.addYears(DateHelper.getDayEndOfYear(endDate), -1);
		}
		else if (endStr.indexOf("Q") != -1)
		{
			dates[0] = DateHelper.getDayStartOfQuarter(startDate);
			dates[1] = DateHelper.addQuarter(DateHelper.getLastDayOfQuarter(endDate), -1);
		}
		else if (endStr.indexOf("M") != -1)
		{
			dates[0] = DateHelper.getMonthBegin(startDate);
			dates[1] = DateHelper.addMonths(DateHelper.getMonthEnd(endDate), -1);
			// The month end is taken again after the shift so the bound lands on the last day
			// whatever day addMonths produced.
			dates[1] = DateHelper.getMonthEnd(dates[1]);
		}
		else if (endStr.indexOf("W") != -1)
		{
			dates[0] = DateHelper.getDayStartOfWeek(startDate);
			dates[1] = DateHelper.addWeeks(DateHelper.getDayEndOfWeek(endDate), -1);
		}
		else if (endStr.indexOf("D") != -1)
		{
			dates[0] = DateHelper.getStartTimeOfDay(startDate);
			dates[1] = DateHelper.addDays(DateHelper.getEndTimeOfDay(endDate), -1);
		}
		else if (endStr.indexOf("H") != -1)
		{
			// 按整点取齐
			dates[0] = new Date(startDate.getTime() / hour * hour);
			// Integer division floors to whole hours counted from the epoch, i.e. whole UTC hours;
			// for the end, (t - hour)/hour*hour + hour gives the same floor, e.g. 14:30 becomes
			// 14:00 and 14:00 stays 14:00.
			dates[1] = new Date((endDate.getTime() - hour) / hour * hour + hour);
		}

		return dates;
	}
}
