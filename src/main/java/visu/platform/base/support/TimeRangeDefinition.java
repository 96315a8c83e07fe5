/*
 * Parses compact time expressions made of optional count-and-unit parts in the fixed order year
 * (Y/y), month (lower m), day (D/d), hour (H/h) and minute (upper M). analysisTimeRange and
 * getCalenderWithAnaylysis treat an expression such as "1Y2m" as an offset and move a Calendar
 * back by it. analysisBatchTimeRange reads a comma-separated list of start-end pairs in which each
 * side names absolute calendar fields. analysisSpecifiedTime extracts those fields, and
 * getCalenderWithSpecifiedTimeAnaylysis fills the unset ones so that a start covers the earliest
 * moment and an end the latest moment of the named period.
 */
package visu.platform.base.support;

import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;
import com.techstar.framework.core.utils.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import visu.platform.base.entity.TimeIntervalDto;

public class TimeRangeDefinition {

    /**
     * The constant names are used as the keys of the maps built below.
     */
    public enum timeDef {
        year ,
        month,
        day,
        hour,
        minute
    }

    /**
     * Every part is optional and the pattern is anchored, so the empty string matches with all
     * groups null. The even groups 2 to 10 hold the digit runs, and parts out of order, such as
     * "2m1Y", do not match.
     */
    private static String regex = "^((\\d+)[Yy])?((\\d+)[m])?((\\d+)[Dd])?((\\d+)[Hh])?((\\d+)[M])?$";

    public static Map analysisTimeRange(String timeRange) {

        Map map = new HashMap();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(timeRange);

        // An expression that does not match gives an empty map. Passing that map to
        // getCalenderWithAnaylysis makes Integer.valueOf throw NumberFormatException.
        boolean ret = matcher.find();

        if (ret) {
        	int yearGroup=2, monthGroup=4, dayGroup=6, hourGroup=8, minuteGroup=10;
            // Missing parts become "0", so all five keys are present after a match; "3D" gives
            // year, month, hour and minute "0" and day "3".
            map.put(timeDef.year.name(), StringUtil.isNullOrEmpty(matcher.group(yearGroup)) ? "0" : matcher.group(yearGroup));
            map.put(timeDef.month.name(), StringUtil.isNullOrEmpty(matcher.group(monthGroup)) ? "0" : matcher.group(monthGroup));
            map.put(timeDef.day.name(), StringUtil.isNullOrEmpty(matcher.group(dayGroup)) ? "0" : matcher.group(dayGroup));
            map.put(timeDef.hour.name(), StringUtil.isNullOrEmpty(matcher.group(hourGroup)) ? "0" : matcher.group(hourGroup));
            map.put(timeDef.minute.name(), StringUtil.isNullOrEmpty(matcher.group(minuteGroup)) ? "0" : matcher.group(minuteGroup));
        }
        return map;
    }

    public static Calendar getCalenderWithAnaylysis(Calendar cal, Map anaylysis) {

        // The given Calendar is changed in place and returned. For "1Y2m" it moves back one year
        // and then two months, and the day, hour and minute stay untouched. A digit run too large
        // for int makes Integer.valueOf throw NumberFormatException.
        cal.add(Calendar.YEAR,-Integer.valueOf((String) anaylysis.get(timeDef.year.name())));
        cal.add(Calendar.MONTH, -Integer.valueOf((String) anaylysis.get(timeDef.month.name())));
        cal.add(Calendar.DATE, -Integer.valueOf((String) anaylysis.get(timeDef.day.name())));
        cal.add(Calendar.HOUR_OF_DAY, -Integer.valueOf((String) anaylysis.get(timeDef.hour.name())));
        cal.add(Calendar.MINUTE, -Integer.valueOf((String) anaylysis.get(timeDef.minute.name())));
        return cal;
    }
    
	// 具体的业务日志输出
	public static ILog log = CommonLogFactory.getLog(TimeRangeDefinition.class);

    public static Set<TimeIntervalDto> analysisBatchTimeRange(String timeRange) {
        Set<TimeIntervalDto> results = new HashSet<TimeIntervalDto>();

        // Input such as "3m-5m,7m-8m" yields one interval for each pair.
        String[] ranges = timeRange.split(",");
        String[] temp = new String[2];
        Date start, end;
        TimeIntervalDto interval;
        Map startMap=new HashMap(), endMap=new HashMap();
        for(String range : ranges) {
            temp = range.split("-");
            // A pair that the '-' split does not turn into exactly two parts is logged and
            // skipped. So is a pair whose sides fail the pattern or whose start is not before its
            // end.
            if(temp.length != 2) {
            	log.error("转存历史操作中，时间范围表达式[{}]中区间[{}]错误",new Object[]{timeRange,range});
                continue;
            }
            // A side that fails the pattern gives an empty map. A matched side always has all five
            // keys, with null for the absent parts, so a size of 0 alone marks a failure.
            if((startMap = analysisSpecifiedTime(temp[0])).size() != 0
                    && (endMap = analysisSpecifiedTime(temp[1])).size() != 0
                    && (null != (start = getCalenderWithSpecifiedTimeAnaylysis(Calendar.getInstance(), startMap, true).getTime())
                    && null != (end = getCalenderWithSpecifiedTimeAnaylysis(Calendar.getInstance(), endMap, false).getTime())) 
                    && start.before(end)) {
                // For "3m-5m" the interval runs from the first day of month 3 of the current year
                // at 00:00:00.000 to the last day of month 5 at 23:59:59.999.
                interval = new TimeIntervalDto();
                interval.setStart(start);
                interval.setEnd(end);
                results.add(interval);
            }
            else {
            	log.error("转存历史操作中，时间范围表达式[{}]中区间[{}]错误",new Object[]{timeRange,range});
            }
        }
        return results;
    }

    public static Map analysisSpecifiedTime(String timeRange) {

        Map map = new HashMap();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(timeRange);
        boolean ret = matcher.find();
        if (ret) {
        	int yearGroup=2, monthGroup=4, dayGroup=6, hourGroup=8, minuteGroup=10;
            // Unlike analysisTimeRange, absent parts stay null here, so the next method can tell
            // an unset field from an explicit 0.
            map.put(timeDef.year.name(), matcher.group(yearGroup));
            map.put(timeDef.month.name(), matcher.group(monthGroup));
            map.put(timeDef.day.name(), matcher.group(dayGroup));
            map.put(timeDef.hour.name(), matcher.group(hourGroup));
            map.put(timeDef.minute.name(), matcher.group(minuteGroup));
        }
        return map;
    }

    public static Calendar getCalenderWithSpecifiedTimeAnaylysis(Calendar cal, Map anaylysis, boolean isStartTime) {
        // Unset fields take the current year of cal, month 1 or 12, hour 0 or 23 and minute 0 or
        // 59, for a start or an end respectively. A day of 0 means unset and is resolved only
        // after the year and month are set.
        int year = anaylysis.get(timeDef.year.name()) == null ? cal.get(Calendar.YEAR) : Integer.valueOf((String) anaylysis.get(timeDef.year.name()));
        int month = anaylysis.get(timeDef.month.name()) == null ? (isStartTime ? 1 : 12) : Integer.valueOf((String) anaylysis.get(timeDef.month.name()));
        int day_of_month = anaylysis.get(timeDef.day.name()) == null ? 0 : Integer.valueOf((String) anaylysis.get(timeDef.day.name()));
        int hour_of_day = anaylysis.get(timeDef.hour.name()) == null ? (isStartTime ? 0 : 23) : Integer.valueOf((String) anaylysis.get(timeDef.hour.name()));
        int minute = anaylysis.get(timeDef.minute.name()) == null ? (isStartTime ? 0 : 59) : Integer.valueOf((String) anaylysis.get(timeDef.minute.name()));

        // 先置为1号，避免当前日期超出目标月份天数时月份被顺延
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        // Calendar is lenient by default, so out-of-range values such as 13m or 25H roll over into
        // the next year or day instead of failing.
        cal.set(Calendar.MONTH, month - 1);
        // getActualMaximum is read only after the year and month are set, so an end in month 2
        // gets day 28 or 29 as that year requires.
        cal.set(Calendar.DAY_OF_MONTH, day_of_month == 0 ? (isStartTime ? 1 : cal.getActualMaximum(Calendar.DAY_OF_MONTH)) : day_of_month);
        cal.set(Calendar.HOUR_OF_DAY, hour_of_day);
        cal.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are forced to 0.000 or 59.999, so a start is the first
        // millisecond and an end the last millisecond of the resolved minute.
        cal.set(Calendar.SECOND, isStartTime ? 0 : 59);
        cal.set(Calendar.MILLISECOND, isStartTime ? 0 : 999);
        return cal;
    }


}
