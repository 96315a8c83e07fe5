/*
 * Renders one comparison of a named column against a right-hand value as SQL text with an optional
 * trailing connector. The right value may be a literal, a placeholder string, an IParameter or an
 * expression. instanceParameters substitutes placeholders, and getValue resolves the rest.
 * getSQLCondition then finds the column, converts and quotes the value by the column's data type,
 * and hands it to getOpString for the operator.
 */
package visu.platform.core.condition.sql;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import visu.platform.base.support.DefinitionServiceUtils;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDatasetUtils;
import visu.platform.core.VSParameter;
import visu.platform.core.condition.ConditionOperation;
import visu.platform.core.parameter.IParameter;
import visu.platform.expression.DefaultExpression;
import visu.platform.expression.Expression;
import visu.platform.support.DateConvertUtils;
import visu.platform.support.DateHelper;
import visu.platform.support.ParameterParse;

/**
 *
 * Funtion : 简单条件
 *
 */
public class UnaryCondition implements ICondition {
	private static final long serialVersionUID = 1L;
	private String left;//字段
	private String oper;//操作符
	private String conn;//and 或者 or
	private Object right;//右侧操作数
	/**
	 * Set once getValue evaluates an expression and never cleared, so later renderings keep
	 * skipping type conversion.
	 */
	private boolean isExpValue = false;
	/**
	 * Operator code from ConditionOperation: 0-5 are comparisons, 6-11 like forms, 12-15 in and
	 * null tests.
	 */
	private int operInt; 

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getConn() {
		return conn;
	}

	public void setConn(String conn) {
		this.conn = conn;
	}

	public Object getRight() {
		return right;
	}

	public void setRight(Object right) {
		this.right = right;
	}

	/**
	 * Overwrites right with its resolved form and returns it. A string starting with = after
	 * trimming becomes a DefaultExpression, an IParameter is replaced by its value, and an
	 * Expression is evaluated with a null argument, so repeated calls return the already resolved
	 * value.
	 */
	public Object getValue() {
		if (right instanceof String) {
			String temp = (String) right;
			if (temp != null) {
				temp = temp.trim();
			}
			if(temp.startsWith("=")){
				right = new DefaultExpression(temp);
			}
		}
		
		if (right instanceof IParameter) {
			right = ((IParameter) right).getParameterValue();
		}else if(right instanceof Expression){
			isExpValue = true;
			right = ((Expression)right).evalExpression(null);
		}
		return right;
	}

	/**
	 * 返回sql条件字符串
	 */
	public String getSQLCondition(List<VSColumn> columns) {
		VSColumn column = VSDatasetUtils.getVSColumnByName(columns,left);
		if(column == null){
			return "1=1";
		}
		
		Object localObject = getValue();
		// Expression results are used as they are, with no column conversion or quoting.
		if(isExpValue){
			return getOpString(column.getCode(),localObject).concat(
					conn == null ? " " : " " + conn + " ");
		}
		Object actualObject = column.getActualObject(localObject);
		
		// The raw value is kept when the column conversion yields null, so the value is not
		// dropped.
		if(actualObject == null && localObject != null){
			actualObject = localObject;
		}

		if (!(actualObject instanceof Number) && localObject instanceof Date) {
			localObject = "'"+ DateHelper.formatDate((Date)localObject,"yyyy-MM-dd HH:mm:ss")+ "'";
		}

		// Only the plain comparisons 0-5 are quoted here for data type 2; the like forms quote and
		// escape inside getOpString.
		operInt=ConditionOperation.getOperInteger(oper);
		// string column compared with =, !=, >, >=, <, <=
		if (column.getDataTypeInteger() == 2 && operInt < 6) {
			actualObject = "'" + escapeLiteral(actualObject) + "'";
		}
		boolean isDateType = column.getDataTypeInteger() == 3;
		if (isDateType && !(localObject instanceof Date)) {
			operInt = ConditionOperation.getOperInteger(oper);
			// Like forms take the date unquoted, with a midnight time cut off so only "yyyy-MM-dd"
			// is matched; indexOf finds the time because the date part has no colons.
			if(operInt > 5 && operInt < 12){
				actualObject = DateHelper.formatDate(DateConvertUtils.object2Date(localObject, false), "yyyy-MM-dd HH:mm:ss");
				String temp = (String)actualObject;
				if(temp.endsWith("00:00:00")){
					actualObject = temp.substring(0,temp.indexOf("00:00:00")).trim();
				}
			}else{
				actualObject =  DateHelper.formatDate(DateConvertUtils.object2Date(localObject, false),
					"yyyy-MM-dd HH:mm:ss") + "'";
				actualObject = "'" + actualObject;
			}
		}
		
		// A connector is padded on both sides, so age, code 0, value 5 and conn and give "age=5
		// and ".
		return getOpString(column.getCode(), actualObject).concat(
				conn == null ? " " : " " + conn + " ");
	}

	/**
	 * Code 3 with 10 gives "amount>=10", with no spaces for the comparisons 0-5. The like forms
	 * embed the escaped value in quotes with % on the needed side: code 10 with ab'c gives "name
	 * like '%ab''c%' ". The in and null tests append the value as given, which is empty text when
	 * it is null.
	 */
	public String getOpString(String columnName, Object value) {
		String op = "";
		operInt = ConditionOperation.getOperInteger(oper);
		boolean isAttachValue = false;
		switch(operInt){
		case 0: op ="="; break;
		case 1:  op = "!="; break;
		case 2:  op = ">"; break;
		case 3:  op = ">="; break;
		case 4:  op ="<"; break;
		case 5:  op = "<="; break;
		case 6: 
			op = " like '" + escapeLiteral(value) + "%' "; isAttachValue = true; break;
		case 7: 
			op = " not like '" + escapeLiteral(value) + "%' ";  isAttachValue = true; break;
		case 8: 
			op = " like '%" + escapeLiteral(value) + "' "; isAttachValue = true; break;
		case 9: 
			op = " not like '%" + escapeLiteral(value) + "' ";  isAttachValue = true; break;
		case 10: 
			op = " like '%" + escapeLiteral(value) + "%' ";  isAttachValue = true; break;
		case 11: 
			op = " not like '%" + escapeLiteral(value) + "%' "; isAttachValue = true; break;
		case 12: op = " in ";   break;
		case 13: op = " not in ";  break;
		case 14: op = " is NULL ";  break;
		case 15: op = " is not NULL ";  break;
		// An unknown operator code stops rendering with a RuntimeException.
		default: throw new RuntimeException("未知操作符...");
		}
		
		if (null == value) {
			value = "";
		}

		return isAttachValue ? columnName + op : columnName + op + value;
	}

	/**
	 * Turns any value into text and doubles its single quotes through escapeSql, so it can sit
	 * inside a quoted literal.
	 */
	private static String escapeLiteral(Object value) {
		return StringEscapeUtils.escapeSql(String.valueOf(value));
	}

	/**
	 * Joins the raw fields with no separators; equals compares this text.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(left);
		sb.append(oper);
		sb.append(right == null ? "" : right.toString());
		sb.append(conn == null ? "" : conn);
		return sb.toString();
	}
	
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		if (!(obj instanceof UnaryCondition)) {
			return false;
		}
		UnaryCondition condition = (UnaryCondition) obj;
		if (toString().compareTo(condition.toString()) == 0)
			return true;
		return false;
	}

	/**
	 * Lists the local parameters in a string right value, each typed string. A value that is one
	 * whole local parameter yields a single entry; otherwise the placeholders found in the text
	 * are filtered to local ones, which may leave the list empty. Non-string values and text
	 * without placeholders give null.
	 */
	public List<VSParameter> getParameters() {
		if (right instanceof String) {
			String s = (String) right;
			if (ParameterParse.isLocalParameter(s)) {
				List<VSParameter> parameters = new ArrayList<VSParameter>();
				String parameter = ParameterParse.parseParameter(s);
				VSParameter vs = new VSParameter();
				vs.setName(parameter);
				vs.setType("string");
				parameters.add(vs);
				return parameters;
			}else{
				List<VSParameter> parameters = new ArrayList<VSParameter>();
				Set<String> ps = ParameterParse.parseParameters(s);
				if(CollectionUtils.isNotEmpty(ps)){
					for(String param : ps){
						if (ParameterParse.isLocalParameter(param,s)) {
							VSParameter vs = new VSParameter();
							vs.setName(param);
							vs.setType("string");
							parameters.add(vs);
						}
					}
					return parameters;
				}
			}
		}
		return null;
	}

	/**
	 * A whole local parameter is swapped for the mapped actual value, which need not be a string,
	 * and only if the map holds that name. Otherwise each placeholder's value from
	 * DefinitionServiceUtils replaces ${name} for a local parameter or $${name} for a system one,
	 * and right becomes the rewritten text.
	 */
	public void instanceParameters(Map<String, VSParameter> vsParameters) {
		if (right instanceof String) {
			String temp = (String) right;
			if (ParameterParse.isLocalParameter(temp)) {
				String parameter = ParameterParse.parseParameter(temp);
				if (vsParameters != null && vsParameters.containsKey(parameter)) {
					right = vsParameters.get(parameter).getActualValue();
				}
			}else{
				Set<String> parameters = ParameterParse.parseParameters(temp);
				if(CollectionUtils.isNotEmpty(parameters)){
					String paramValue;
					for(String paramName : parameters){
						paramValue = (String)DefinitionServiceUtils.instanceParameter(paramName, temp, vsParameters);
						if (ParameterParse.isLocalParameter(paramName,temp)) {
							temp = StringUtils.replace(temp, "${"+paramName+"}", paramValue);
						}
						if (ParameterParse.isSystemParameter(paramName,temp)) {
							temp = StringUtils.replace(temp, "$${"+paramName+"}", paramValue);
						}
					}
					right = temp;
				}
			}
		}
	}
}
