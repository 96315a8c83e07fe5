/*
 * Holds shared platform constants: logger names, a return marker, the expression keyword for the
 * current object, a row limit, a catch-all string column, and system status keys. Several fields
 * are not final, so other code can reassign them.
 */
package visu.platform.support;

import visu.platform.core.VSColumn;

/**
 * 功能描述:
 * 基础平台常量维护
 */
public class VisuConstants {
    public static final String LOGGER_TRANSIMSSION = "logger.transmission";
    public static final String LOGGER_BUSINESS = "logger.business";
    public static final String RETURN_OK = "ok";
    public static final String EXPR_THIS = "this";  //表达式当前对象
    /**
     * This evaluates to 100000 rows.
     */
    public static int MAX_ROWS_LOADDATA = 10000 * 10;

    public static final String COMMON_WRAP = "\n";    // 对获取的字符串进行的换行处理
    public static final VSColumn DEFAULT_STRING_COLUMN = new VSColumn("通用匹配列", "^^allMatchColumn@@", "string", "Normal");
    public static final int DEFAULT_MATCH_INDEX = Integer.MAX_VALUE;//默认获取全部的通用匹配字段
    public static String SYSTEM_STATUS = "SYSTEM_STATUS";//系统状态值
    public static String SYSTEM_STATUS_READY = "SYSTEM_STATUS_READY";//系统已完成初始化状态
    /**
     * This is read once from configuration key cluster.isOpen when the class is initialized, and
     * defaults to false.
     */
    public static boolean CLUSTER_IS_OPEN = ConfigurationUtils.getBooleanValue("cluster.isOpen", false);//系统默认是否为分布式
}
