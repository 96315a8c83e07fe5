/*
 * Holds one datasource column's settings: code, name, data type, column role, dictionary id,
 * aggregation, expressions and condition. Equality and hashing both compare a string built by
 * toString from these fields, so two columns with identical settings are equal.
 * getAggregationInteger turns the aggregation text into the int codes below. compareTo sorts
 * columns by name in descending order.
 */
package visu.platform.revelation.bean;

import org.apache.commons.lang.StringUtils;

import visu.platform.core.IDataType;

/**
 * 重要参数信息，数据源中的字段信息
 */
public class DataSourceColumn implements IDataType, Comparable<DataSourceColumn>{

	private static final long serialVersionUID = 1L;
	public static final String NULL_STR = "Null";
	public static final String SUM_STR = "Sum";
	public static final String COUNT_STR = "Count";
	public static final String AVERAGE_STR = "Average";
	public static final String MAX_STR = "Max";
	public static final String MIN_STR = "Min";
	public static final String NONE_STR = "None";
	public static final String GROUP_STR = "Group";

	/**
	 * These int codes are what getAggregationInteger returns; each one pairs with the _STR
	 * constant of the same name.
	 */
	public static final int NULL = 0;
	public static final int SUM = 1;
	public static final int COUNT = 2;
	public static final int AVERAGE = 3;
	public static final int MAX = 4;
	public static final int MIN = 5;
	public static final int NONE = 6;
	public static final int GROUP = 7;

	public static final String SORTTYPE_NORMAL = "Normal";
	public static final String SORTTYPE_ASC = "Asc";
	public static final String SORTTYPE_DESC = "Desc";
	public static final String SORTTYPE_EXPRESSION = "EXPRESSION";

	/**
	 * Matching ignores case, so "sum" gives SUM (1) and unrecognised text gives NONE (6). A null
	 * aggregation throws NullPointerException, because equalsIgnoreCase is called on it.
	 */
	public int getAggregationInteger() {
		if (aggregation.equalsIgnoreCase(NULL_STR)) {
			return NULL;
		} else if (aggregation.equalsIgnoreCase(SUM_STR)) {
			return SUM;
		} else if (aggregation.equalsIgnoreCase(COUNT_STR)) {
			return COUNT;
		} else if (aggregation.equalsIgnoreCase(AVERAGE_STR)) {
			return AVERAGE;
		}else if (aggregation.equalsIgnoreCase(MAX_STR)) {
			return MAX;
		}else if (aggregation.equalsIgnoreCase(MIN_STR)) {
			return MIN;
		}else if (aggregation.equalsIgnoreCase(NONE_STR)) {
			return NONE;
		}else if (aggregation.equalsIgnoreCase(GROUP_STR)) {
			return GROUP;
		}
		return NONE;
	}
	
	private String code;//字段名称
	private String name;//数据字段 的定义（用户定义）
	private String dataType;//字段类型（String、Integer、Date、Double...）
	private String columnType;//字段构成（事实列、维度列和辅助列）,取值类型：Entity、Fact,Dic,Common
	private String dictId;//所属维模型Id，维度列和辅助列必填
	private String aggregation;//字段聚合处理类型  Sum,Count,Average只是对事实列的设定
	
    private String calcExpression; //列的表达式信息	
	
    private String condition;
    
    
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getAggregation() {
		return aggregation;
	}

	public void setAggregation(String aggregation) {
		this.aggregation = aggregation;
	}

	public String getCalcExpression() {
		return calcExpression;
	}

	public void setCalcExpression(String calcExpression) {
		this.calcExpression = calcExpression;
	}

	public String getDictId() {
		return dictId;
	}

	public void setDictId(String dictId) {
		this.dictId = dictId;
	}

	
	/**
	 * When both this field and calcExpression are non-empty, toString uses this field in place of
	 * calcExpression, so it then decides equality.
	 */
	private String copyOfCalcExpression; //复制的列的表达式信息，主要是复制的事实列的表达式。

	public String getCopyOfCalcExpression() {
		return copyOfCalcExpression;
	}

	public void setCopyOfCalcExpression(String copyOfCalcExpression) {
		this.copyOfCalcExpression = copyOfCalcExpression;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		if (false == (obj instanceof DataSourceColumn)) {
			return false;
		}
	
		DataSourceColumn fact = (DataSourceColumn) obj;
		// Columns are equal exactly when their toString outputs match character for character.
		if (0 == this.toString().compareTo(fact.toString())) {
			return true;
		}
		return false;
	}

	
	@Override
	public int hashCode() {
		// Hashing the same string that equals compares keeps equal columns with equal hash codes.
		return this.toString().hashCode();
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		// Null fields add "", so a null field and an empty one make no difference to equality or
		// hashing.
		sb.append(aggregation==null?"":aggregation);
		// Example: calcExpression "a+b" with copy "x" appends "x"; an empty calcExpression appends
		// "" and ignores the copy.
		if (StringUtils.isNotEmpty(this.calcExpression) && StringUtils.isNotEmpty(this.copyOfCalcExpression)) {
			sb.append(this.copyOfCalcExpression);
		} else {
			sb.append(calcExpression==null?"":calcExpression);
		}
		sb.append(code==null?"":code);
		sb.append(dataType==null?"":dataType);
		sb.append(columnType==null?"":columnType);
		sb.append(dictId==null?"":dictId);
		sb.append(name==null?"":name);
		sb.append(condition==null?"":condition);
		return sb.toString();

	}
	@Override
	public int compareTo(DataSourceColumn obj) {
		// The comparison is reversed: for names "a" and "b", "a" sorts after "b". A null name on
		// either column throws NullPointerException.
		return obj.getName().compareTo(name);
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	
}
