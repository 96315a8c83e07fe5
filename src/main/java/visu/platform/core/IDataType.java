/*
 * Holds two parallel sets of type tags: int codes that ComparatorUtils.compare switches on, and
 * lowercase string names, mostly matching one int code each. NONE_STR is null rather than a name.
 * Three further constants name the kinds of column: normal, dictionary and virtual.
 */
package visu.platform.core;

import java.io.Serializable;

/**
 * 数据类型(仅作平台内部使用)
 * 
 */
public interface IDataType extends Serializable, Cloneable {
	/** 未知类型 */
	public static final int NONE = 0;
	/** 数字类型 */
	public static final int NUMBER = 1;
	/** 字符串类型 */
	public static final int STRING = 2;
	/** 日期时间类型 */
	public static final int DATETIME = 3;
	/** 布尔型 */
	public static final int BOOLEAN = 4;
	/** 整型 */
	public static final int INTEGER = 5;
	/** 大数字类型 */
	public static final int BIGNUMBER = 6;
	/** 序列化类型 */
	public static final int SERIALIZABLE = 7;
	/** java Binary 类型 */
	public static final int BINARY = 8;
	/** 内存对象 */
	public static final int OBJECT = 9;
	/** 空类型 */
	public static final int VIOD = 10;
	/**
	 * ComparatorUtils.compare has no case for this code, so comparing two non-null values with it
	 * throws.
	 */
	public static final int DOUBLE = 11;
	
	
	
	
	/******************** 字符串 ********************/
	/** 未知类型 */
	public static final String NONE_STR = null;
	/** 数字类型 */
	public static final String NUMBER_STR = "number";
	/** 字符串类型 */
	public static final String STRING_STR = "string";
	/** 日期时间类型 */
	public static final String DATETIME_STR = "datetime";
	/** 布尔型 */
	public static final String BOOLEAN_STR = "boolean";
	/** 整型 */
	public static final String INTEGER_STR = "integer";
	/** 大数字类型 */
	public static final String BIGNUMBER_STR = "bigdecimal";
	/** 序列化类型 */
	public static final String SERIALIZABLE_STR = "serializable";
	/** java Binary 类型 */
	public static final String BINARY_STR = "bytes";
	/** 内存对象 */
	public static final String OBJECT_STR = "object";
	/** 空类型 */
	public static final String VOID_STR = "void";
	public static final String DOUBLE_STR = "double";
	/**
	 * This name has no int code among the constants above.
	 */
	public static final String VSDATASET_STR="vsdataset";
	/**
	 * 字段类型-普通
	 */
	public static final String COLUMNTYPE_NORMAL = "Normal";
	/**
	 * 字段类型-字典
	 */
	public static final String COLUMNTYPE_DICTIONARY = "Dict";
	/**
	 * 字段类型-虚拟列
	 */
	public static final String COLUMNTYPE_VIRTUAL = "Virtual";
}
