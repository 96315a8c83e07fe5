/*
 * Static wrappers over the log4j MDC, whose values are per thread. It keeps a request id and host
 * name, each wrapped in brackets, and a context log list. The aspect creates and removes that
 * list, and DebugLogToMemory fills it. It also keeps a debug-output flag, a log type that defaults
 * to "error" and a log level that defaults to 0.
 */
package visu.platform.core.log;

import com.techstar.framework.core.support.ConfigurationHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.MDC;

/**
 * mdc 工具函数
 */
public class DebugLogMDCUtils {
    private static final String DEFAULT_LOG_TYPE = "error";
    private static final int BASIC_LEVEL_LOG = 0;

    public static void putReveId(String value){
        MDC.put("REVEID", "[" + value + "]");
    }

    public static void removeReveId(){
        MDC.remove("REVEID");
    }

    /**
     * Returns an empty string when no id was put; otherwise it returns the bracketed form, for
     * example "[abc]".
     */
    public static String getReveId(){
        Object obj = MDC.get("REVEID");
        return obj == null ? "" : (String)obj;
    }

    public static void putHostName(String value){
        MDC.put("HOSTNAME", "[" + value + "]");
    }

    public static void removeHostName(){
        MDC.remove("HOSTNAME");
    }

    public static void initContextLogMsg()
    {
    	List<String> ls=new ArrayList<>();
    	MDC.put("ContextLog", ls);
    }

    @SuppressWarnings("unchecked")
    public static void putContextLogMsg(DebugLogMessage message)
    {
    	List<DebugLogMessage> ls=(List<DebugLogMessage>) MDC.get("ContextLog");
    	if (ls!=null)
    	{
    		ls.add(message);
		}
    }

    @SuppressWarnings("unchecked")
    public static List<DebugLogMessage> getContextLogMsg()
    {
        return (List<DebugLogMessage>)MDC.get("ContextLog");
    }

    public static void removeContextLogMsg()
    {
    	MDC.remove("ContextLog");
    }

    public static void  put(String key, Object value){
    	MDC.put(key, value);
    }
    
    @SuppressWarnings("unchecked")
	public static <T> T get(String key){
    	return (T) MDC.get(key);
    }
    
    public static void remove(String key){
    	MDC.remove(key);
    }
    
    /**
     * Clears every MDC entry for the current thread, including the context list and flags.
     */
    public static void clear(){
    	if(MDC.getContext() != null){
    		MDC.getContext().clear();
    	}
    }

    /**
     * false 不输出调试日志，true 输出调试日志,默认不输出调试日志
     * @param isOutput
     */
    public static void setOutputDebug(boolean isOutput)
    {
    	MDC.put("IsOutputDebug", isOutput);
    }

    /**
     * Returns false when the flag was never set on this thread.
     */
    public static boolean getOuputDebug()
    {
    	Object o=MDC.get("IsOutputDebug");
    	if (o!=null)
    	{
    		return (Boolean)o;
		}
    	return false;
    }

    public static void removeOutputDebug()
    {
    	MDC.remove("IsOutputDebug");
    }

    /**
     * Debug output needs both the global configuration value "isOutputDebug" and this thread's
     * flag; Boolean.valueOf yields true only for "true", ignoring case, and false for null.
     */
    public static boolean isOutputDebugInfo()
    {
        return Boolean.valueOf(ConfigurationHelper.getConfigInfo("isOutputDebug"))&&getOuputDebug();
    }


	public static String getLogType() {
		String logType = (String) MDC.get("logType");
		return StringUtils.isEmpty(logType)?DEFAULT_LOG_TYPE:logType;
	}

	public static void setLogType(String logType) {
		MDC.put("logType", logType);
	}

	/**
	 * Returns 0 (BASIC_LEVEL_LOG) when no level was set on this thread.
	 */
	public static int getLogLevel(){
		Integer level = (Integer)MDC.get("LogLevel");
		return  level == null?BASIC_LEVEL_LOG:(Integer)MDC.get("LogLevel");
	}

	public static void setLogLevel(Integer level){
		MDC.put("LogLevel",level);
	}

}
