/*
 * Maps operator and connector text to the integer codes that conditions use. Each operator has a
 * Chinese label and an English form, and both map to the same code from 0 to 15. Empty or
 * unmatched operator text gives -1, the same value as NONE. Connector text "and" and "or" gives 1
 * and 2, and anything else gives 0. The protected operInt field is left for subclasses to hold a
 * resolved code.
 */
package visu.platform.core.condition;

import com.greenpineyu.fel.common.StringUtils;

/**
 * 操作符 
 */
public abstract class  ConditionOperation {

	/**
	 * Matched with case-sensitive equals in getConnInt, so "AND" falls through to CONN_NONE_INT.
	 */
	public final static String CONN_AND="and";
	public final static String CONN_OR="or";
	public final static String CONN_NONE="";
	
	public final static int CONN_AND_INT=1;
	public final static int CONN_OR_INT=2;
	public final static int CONN_NONE_INT=0;
	
	//字符串形式的操作符
	public static final String STR_EQUALS = "等于";
	public static final String STR_NOT_EQUAL = "不等于";
	public static final String STR_GREATER_THAN = "大于";
	public static final String STR_GREATER_THAN_OR_EQUAL = "大于等于";
	public static final String STR_LESS_THAN = "小于";
	public static final String STR_LESS_THAN_OR_EQUAL = "小于等于";
	public static final String STR_BEGINS_WITH = "始于";
	public static final String STR_NOT_BEGIN_WITH = "不始于";
	public static final String STR_ENDS_WITH = "止于";
	public static final String STR_NOT_END_WITH = "不止于";
	public static final String STR_CONTAINS = "包含";
	public static final String STR_NOT_CONTAIN = "不包含";
	public static final String STR_IN = "包含于";
	public static final String STR_NOT_IN = "不包含于";
	
	public static final String STR_IS_NULL = "为空";
	public static final String STR_IS_NOT_NULL = "不为空";
	
	/**
	 * English forms are matched exactly, mixed case included, so "is null" does not match
	 * STR_IS_NULL_EN.
	 */
	public final static String STR_EQUALS_EN="=";
	public final static String STR_NOT_EQUAL_EN="!=";
	public final static String STR_GREATER_THAN_EN=">";
	public final static String STR_GREATER_THAN_OR_EQUAL_EN=">=";
	public final static String STR_LESS_THAN_EN="<";
	public final static String STR_LESS_THAN_OR_EQUAL_EN="<=";
	public final static String STR_BEGINS_WITH_EN="begin like";
	public final static String STR_NOT_BEGIN_WITH_EN="not begin like";
	public final static String STR_ENDS_WITH_EN="end like";
	public final static String STR_NOT_END_WITH_EN="not end like";
	public final static String STR_CONTAINS_EN="contain";
	public final static String STR_NOT_CONTAIN_EN="not contain";
	public final static String STR_IN_EN="in";
	public final static String STR_NOT_IN_EN="not in";
	
	public final static String STR_IS_NULL_EN="is Null";
	public final static String STR_IS_NOT_NULL_EN="is not Null";
	
	/**
	 * Codes run from 0 to 15 with no gaps. NONE is -1, the same value getOperInteger returns for
	 * text it does not recognize.
	 */
	public final static int EQUALS=0;
	public final static int NOT_EQUAL=1;
	public final static int GREATER_THAN=2;
	public final static int GREATER_THAN_OR_EQUAL=3;
	public final static int LESS_THAN=4;
	public final static int LESS_THAN_OR_EQUAL=5;
	public final static int BEGINS_WITH=6;
	public final static int NOT_BEGIN_WITH=7;
	public final static int ENDS_WITH=8;
	public final static int NOT_END_WITH=9;
	public final static int CONTAINS=10;
	public final static int NOT_CONTAIN=11;
	public final static int IN=12;
	public final static int NOT_IN=13;
	public final static int IS_NULL=14;
	public final static int IS_NOT_NULL=15;
	public final static int NONE=-1;
	
	/**
	 * Nothing in this class assigns this field.
	 */
	protected int operInt;
	

	public static int getOperInteger(String oper){
		// StringUtils here comes from the fel library. Null or empty text returns -1.
		if(StringUtils.isEmpty(oper))
			return -1;
		// Each test uses whole-string equality, so the order of the checks does not change the
		// result: ">=" returns 3, not 2, and "not in" returns 13, not 12.
		if(oper.equals(STR_BEGINS_WITH)||oper.equals(STR_BEGINS_WITH_EN))
			return BEGINS_WITH;
		if(oper.equals(STR_CONTAINS)||oper.equals(STR_CONTAINS_EN))
			return CONTAINS;
		if(oper.equals(STR_ENDS_WITH)||oper.equals(STR_ENDS_WITH_EN))
			return ENDS_WITH;
		if(oper.equals(STR_EQUALS)||oper.equals(STR_EQUALS_EN))
			return EQUALS;
		if(oper.equals(STR_GREATER_THAN)||oper.equals(STR_GREATER_THAN_EN))
			return GREATER_THAN;
		if(oper.equals(STR_GREATER_THAN_OR_EQUAL)||oper.equals(STR_GREATER_THAN_OR_EQUAL_EN))
			return GREATER_THAN_OR_EQUAL;
		if(oper.equals(STR_IN)||oper.equals(STR_IN_EN))
			return IN;
		if(oper.equals(STR_LESS_THAN)||oper.equals(STR_LESS_THAN_EN))
			return LESS_THAN;
		if(oper.equals(STR_LESS_THAN_OR_EQUAL)||oper.equals(STR_LESS_THAN_OR_EQUAL_EN))
			return LESS_THAN_OR_EQUAL;
		if(oper.equals(STR_NOT_BEGIN_WITH)||oper.equals(STR_NOT_BEGIN_WITH_EN))
			return NOT_BEGIN_WITH;
		if(oper.equals(STR_NOT_CONTAIN)||oper.equals(STR_NOT_CONTAIN_EN))
			return NOT_CONTAIN;
		if(oper.equals(STR_NOT_END_WITH)||oper.equals(STR_NOT_END_WITH_EN))
			return NOT_END_WITH;
		if(oper.equals(STR_NOT_EQUAL)||oper.equals(STR_NOT_EQUAL_EN))
			return NOT_EQUAL;
		if(oper.equals(STR_NOT_IN)||oper.equals(STR_NOT_IN_EN))
			return NOT_IN;
		if(oper.equals(STR_IS_NULL)||oper.equals(STR_IS_NULL_EN))
			return IS_NULL;
		if(oper.equals(STR_IS_NOT_NULL)||oper.equals(STR_IS_NOT_NULL_EN))
			return IS_NOT_NULL;
		
		
		return -1;
	}
	
	public static int getConnInt(String conn){
		// Null, empty and unrecognized connectors all give CONN_NONE_INT.
		if(StringUtils.isEmpty(conn))
			return CONN_NONE_INT;
		if(conn.equals(CONN_AND))
			return CONN_AND_INT;
		if(conn.equals(CONN_OR))
			return CONN_OR_INT;
		return CONN_NONE_INT;
	}

}
