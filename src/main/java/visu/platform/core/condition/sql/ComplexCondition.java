/*
 * Combines child ICondition objects into one bracketed SQL predicate, with an optional connector
 * such as and/or placed after the closing bracket. getSQLCondition and toString join the
 * children's output in list order and rely on each child to append its own trailing connector,
 * while getParameters and instanceParameters pass the parameter work on to every child.
 */
package visu.platform.core.condition.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

import visu.platform.core.VSColumn;
import visu.platform.core.VSParameter;
import visu.platform.core.condition.ConditionOperation;

/**
 *
 * Funtion :
 * 	复杂条件
 *
 */
public class ComplexCondition extends ConditionOperation implements ICondition {
	private static final long serialVersionUID = 1L;
	private String conn;
	/**
	 * getSQLCondition and toString call size() on this list directly, so it must not be null
	 * there; the parameter methods tolerate null through CollectionUtils.
	 */
	private List<ICondition> conditions = new ArrayList<ICondition>(0);

	public String getSQLCondition(List<VSColumn> column) {
		// With no children the predicate becomes the always-true 1=1, and any connector is kept so
		// the following text still joins on.
		if (conditions.size() == 0 && StringUtils.isEmpty(conn)){
			return " 1=1 ";
		}else if (conditions.size() == 0 && StringUtils.isNotEmpty(conn)){
			return " 1=1 " + conn;
			
		}else{
			StringBuffer sb = new StringBuffer();
			sb.append("(");
			// Example: children rendering "a=1 and " and "b=2 " with conn or give "(a=1 and b=2 )
			// or  ".
			for (ICondition obj : conditions) {
				sb.append(obj.getSQLCondition(column));
			}
			sb.append(")");
			if (StringUtils.isNotEmpty(conn)){
				sb.append(" " + conn + "  ");
			}
			return sb.toString();
		}
		
	}
	
	public String getConn() {
		return conn;
	}

	public void setConn(String conn) {
		this.conn = conn;
	}

	public List<ICondition> getConditions() {
		return conditions;
	}
	
	public void setConditions(List<ICondition> conditions) {
		this.conditions = conditions;
	}

	public String toString() {
		if (conditions.size() == 0 && StringUtils.isEmpty(conn)){
			return " 1=1 ";
		}else if (conditions.size() == 0 && StringUtils.isNotEmpty(conn)){
			return " 1=1 " + conn;
			
		}else{
			StringBuffer sb = new StringBuffer();
			sb.append("(");
			for (ICondition obj : conditions) {
				sb.append(obj.toString());
			}
			sb.append(")");
			if(StringUtils.isNotEmpty(conn)){
				sb.append(conn);
			}
			return sb.toString();
		}
	}

	public List<VSParameter> getParameters() {
		List<VSParameter> paras = new ArrayList<VSParameter>();
		if (CollectionUtils.isNotEmpty(conditions)) {
			for (ICondition condition : conditions) {
				// A child may return null (UnaryCondition does for non-string values), so null
				// lists are skipped rather than added.
				List<VSParameter> temp = condition.getParameters();
				if (CollectionUtils.isNotEmpty(temp)) {
					paras.addAll(temp);
				}
			}
		}
		return paras;
	}

	public void instanceParameters(Map<String, VSParameter> vsParameters) {
		if (CollectionUtils.isNotEmpty(conditions)) {
			for (ICondition condition : conditions) {
				condition.instanceParameters(vsParameters);
			}
		}
	}
}
