// Stand-in for the maker's framework class
// com.techstar.framework.components.cdmp.resource.database.bean.InputParameter: a stored-procedure
// input parameter and its actual value (the value may hold [expr] placeholders the project fills in).
package com.techstar.framework.components.cdmp.resource.database.bean;

import java.io.Serializable;

public class InputParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object paraValueExact;

	public Object getParaValueExact() {
		return paraValueExact;
	}

	public void setParaValueExact(Object paraValueExact) {
		this.paraValueExact = paraValueExact;
	}
}
