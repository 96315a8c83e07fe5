// Stand-in for the maker's framework class
// com.techstar.framework.components.cdmp.resource.database.bean.ProcedureColumnsMeta: one row of
// JDBC DatabaseMetaData.getProcedureColumns.
package com.techstar.framework.components.cdmp.resource.database.bean;

public class ProcedureColumnsMeta {
	private String columnName;
	private int columnType;
	private int dataType;
	private String typeName;
	private int precision;
	private int length;

	/**
	 * columnType is JDBC COLUMN_TYPE (in/out/return...), dataType is the java.sql.Types code.
	 */
	public ProcedureColumnsMeta(String columnName, int columnType, int dataType, String typeName,
			int precision, int length) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.dataType = dataType;
		this.typeName = typeName;
		this.precision = precision;
		this.length = length;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getColumnType() {
		return columnType;
	}

	public int getDataType() {
		return dataType;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getPrecision() {
		return precision;
	}

	public int getLength() {
		return length;
	}
}
