/*
 * Holds fixed table names for the gathered-value temp and exception tables, plus prefix strings
 * for temp, exception and history table names.
 */
package visu.platform.base.bean;

public class SchemaMetaInfo {
	// 定义主表的名称
	public static final String SCHEMA_GATHER_TEMP_TABLE_NAME = "visu_gather_value_temp";
	public static final String SCHEMA_GATHER_EXCEPTION_TABLE_NAME = "visu_gather_exception";
	public static final String SCHEMA_GATHER_VALUE_EXCEPTION_TABLE_NAME = "visu_gather_value_exception";
	// 定义临时表的表名前缀
	public static final String SCHEMA_GATHER_TEMP_TABLE_NAME_PREFIX = "_gatherTemp";
	// 定义异常表table名的前缀
	public static final String SCHEMA_GATHER_VALUE_EXCEPTION_TABLE_NAME_PREFIX = "_GatherException";
	// 历史表名的固定字符串
	public static final String SCHEMA_GATHER_HISTORY_PREFIX = "_history_";
	
}
