/*
 * Checks Quartz cron strings and builds seven-field cron expressions from a repeat interval in
 * seconds, optionally with a random seconds field. The constants give minute, hour, day and week
 * lengths in seconds.
 */
package visu.platform.support;

import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.quartz.CronExpression;

/**
 * 定时任务工具类
 */
public class CronExpressionUtils {

	public static final long mill = 60L; // 分钟（秒数）

	public static final long hour = 3600L; // 小时（秒数）

	public static final long day = 86400L; // 天（秒数）

	public static final long week = 604800L; // 周（秒数）

	/**
	 * 验证 cron表达式是否正确
	 * @param cronExpression
	 * @return boolean true-验证正确 false-验证错误
	 */
    public static boolean validExpression(String cronExpression) {
    	if(StringUtils.isEmpty(cronExpression)) {
    		return false;
    	} 
    	return CronExpression.isValidExpression(cronExpression);
    }

    /**
     * 根据时间间隔转换为 cron 表达式
     * @param interval 时间间隔 单位：秒
     * @return
     */
    public static String getExpressionByInterval(long interval) {
    	// Only zero is rejected here; negative values are not checked.
    	if(interval == 0) {
    		throw new RuntimeException("定时任务调度时间必须大于0"); 
    	}
    	String cronExpr = null;
        StringBuilder sb = new StringBuilder();
        // */10表示每10秒执行一次
        if((interval/mill)<=0){
            sb.append("*");
            sb.append("/");
            sb.append(interval);
            sb.append(" ");
            sb.append("* * * * ? *");
        }
        // 循环间隔不小于60秒
        if((interval/mill)>0 && (interval/mill)<60){
            sb.append("0");
            sb.append(" ");
            sb.append("0/");
            sb.append(interval/mill);
            sb.append(" ");
            sb.append("* * * ? *");
        }
        // 循环间隔不小于60分钟
        if((interval/hour)>0 && (interval/hour)<24){
            sb.append("0 ");
            sb.append("0 ");
            sb.append("0/");
            sb.append(interval/hour);
            sb.append(" ");
            sb.append("* * ? *");
        }
        // 循环间隔不小于1天
        if((interval/day)>0 && (interval/day)<365){
            sb.append("0 ");
            sb.append("0 ");
            sb.append("0 ");
            sb.append("1/");
            sb.append(interval/day);
            sb.append(" ");
            sb.append("* ? *");
        }
        // Intervals of 365 days or more match no branch and give an empty string.
        cronExpr = sb.toString();
		return cronExpr;
    }

    /**
     * 根据时间间隔转换为 cron 表达式，秒数为随机数
     * @param interval
     * @return
     */
    public static String getExpressionByIntervalAndRandom(long interval) {
    	String cron = CronExpressionUtils.getExpressionByInterval(interval);
    	// Only the minute, hour and day forms start with "0"; an interval of exactly 60 is
    	// excluded and keeps second 0.
    	if(cron.startsWith("0") && interval>60) { // 只对按分钟、小时、天 执行的生效
    		int random = new Random().nextInt(59);
        	// nextInt(59) gives 0 to 58, which replaces the leading "0", e.g. "0 0/5 * * * ? *"
        	// becomes "37 0/5 * * * ? *".
        	cron = random + cron.substring(1);
    	}
    	return cron;
    }

    
    public static void main(String[] args) {
        if(CronExpressionUtils.validExpression("0 5/0 21-2 * * ? *")) {
        	System.out.println("is cronExpression");
        }else {
        	System.out.println("is not cronExpression");
        }
        
        System.out.println(CronExpressionUtils.getExpressionByIntervalAndRandom(20));
	}



}
