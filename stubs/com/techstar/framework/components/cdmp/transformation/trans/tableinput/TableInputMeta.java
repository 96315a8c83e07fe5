// Stand-in for the maker's framework class
// com.techstar.framework.components.cdmp.transformation.trans.tableinput.TableInputMeta: the settings
// of a table input step (database, SQL, positional parameter values, row limit).
package com.techstar.framework.components.cdmp.transformation.trans.tableinput;

import com.techstar.framework.components.cdmp.resource.database.DatabaseMeta;

public class TableInputMeta {
	private DatabaseMeta meta;
	private String sql;
	private Object[] parameterValues;
	private int rowLimit;

	public DatabaseMeta getMeta() {
		return meta;
	}

	public void setMeta(DatabaseMeta meta) {
		this.meta = meta;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Object[] getParameterValues() {
		return parameterValues;
	}

	public void setParameterValues(Object[] parameterValues) {
		this.parameterValues = parameterValues;
	}

	/** 0 or less means no limit. */
	public int getRowLimit() {
		return rowLimit;
	}

	public void setRowLimit(int rowLimit) {
		this.rowLimit = rowLimit;
	}
}
