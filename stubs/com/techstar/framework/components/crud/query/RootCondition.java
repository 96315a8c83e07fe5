// Stand-in for the techstar framework (com.techstar.framework.components.crud.query.RootCondition):
// the entity (simple name) or table a CRUD query works on, plus its expressions (none = all rows).
package com.techstar.framework.components.crud.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RootCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityName;

	private List<Expression> expressions = new ArrayList<Expression>();

	public RootCondition(String entityName) {
		this.entityName = entityName;
	}

	public RootCondition addExpression(Expression e) {
		expressions.add(e);
		return this;
	}

	public String getEntityName() {
		return entityName;
	}

	public List<Expression> getExpressions() {
		return expressions;
	}
}
