package visu.platform.base.bean;

import java.io.Serializable;

/**
 * One column of a database table (or a parameter of a stored procedure), read from JDBC metadata.
 */
public class VSTableColumn implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	// database type name, e.g. VARCHAR
	private String type;
	private int size;
	private int position;
	// procedure parameter kind (JDBC COLUMN_TYPE)
	private int columnType;
	// java.sql.Types code
	private int dataType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
