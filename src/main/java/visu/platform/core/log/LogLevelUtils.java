/*
 * Process-wide singleton holding the current log granularity from 0 to 5, read by LogWriter.
 */
package visu.platform.core.log;

/**
 * <p>Title:用于描述集成环境记录日志的粒度 </p>
 */
public class LogLevelUtils {

	public static final int LOG_LEVEL_NOTHING = 0; //不记录日志
	public static final int LOG_LEVEL_ERROR = 1;    //普通错误日志  输出ERROR级别的日志
	public static final int LOG_LEVEL_MINIMAL = 2;//基本日志级别  在普通日志上多输出debug日志
	public static final int LOG_LEVEL_BASIC = 3;//基本日志级别  除了行级别的日志
	public static final int LOG_LEVEL_DETAILED = 4;//详细的日志级别
	public static final int LOG_LEVEL_ROWLEVEL = 5;//行级别的日志

	public static LogLevelUtils utils;

	/**
	 * Volatile, so a level set on one thread is seen by all readers; it starts at 4 (detailed).
	 */
	private volatile int level = 4;
	
	
	private LogLevelUtils(){
	}
	
	public static synchronized LogLevelUtils getInstance(){
		
		if(null == utils){
			utils = new LogLevelUtils();
		}
		
		return utils;
	}
	
	public void setCurrentLogLevel(int level){
		
		// Out-of-range values fall back to 2; for example 7 and -1 both become LOG_LEVEL_MINIMAL.
		if(level > 5 || level < 0){
			level = LOG_LEVEL_MINIMAL;
		}
		
		this.level = level;
	}
	
	public int getCurrentLogLevel(){
		
		return this.level;
		
	}
	
	/**
	 * True at levels 4 and 5.
	 */
	public boolean isDetailLevel(){
		
		if(this.level >= 4){
			return true;
		}else{
			return false;
		}
	
		
	}
	
	/**
	 * True only at level 5.
	 */
	public boolean isRowLevel(){
		
		if(this.level >= 5){
			return true;
		}else{
			return false;
		}
	
		
	}
	
	
	
}
