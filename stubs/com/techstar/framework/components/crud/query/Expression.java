// Stand-in for the techstar framework (com.techstar.framework.components.crud.query.Expression): one condition "field operator value".
package com.techstar.framework.components.crud.query;

import java.io.Serializable;

public class Expression implements Serializable {

	private static final long serialVersionUID = 1L;

	private String field;

	private String value;

	/** "=", "equal", "<>", ">", ">=", "<", "<=", "like" (see CRUDDaoImpl). */
	private String operator;

	/** How this expression joins the previous one: "or", otherwise "and" (the callers pass ""). */
	private String relation;

	/** Value type: string (default), int, long, double, boolean, date. */
	private String type;

	public Expression(String field, String value, String operator, String relation, String type) {
		this.field = field;
		this.value = value;
		this.operator = operator;
		this.relation = relation;
		this.type = type;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}

	public String getOperator() {
		return operator;
	}

	public String getRelation() {
		return relation;
	}

	public String getType() {
		return type;
	}
}
