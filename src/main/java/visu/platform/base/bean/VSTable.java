package visu.platform.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A database table (or view, synonym, procedure) read from JDBC metadata, with its columns.
 * The columnValue* getters describe the numbered value columns (columnvalue1..N) of a gather
 * table; they are worked out from the columns, so the table can be widened with more of them.
 */
public class VSTable implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Pattern COLUMN_VALUE = Pattern.compile("columnvalue\\d+", Pattern.CASE_INSENSITIVE);
	// type and size of a new value column when the table has none yet
	private static final String DEFAULT_VALUE_TYPE = "varchar";
	private static final int DEFAULT_VALUE_LENGTH = 128;

	private String name;
	private String catalog;
	private String schema;
	// JDBC TABLE_TYPE
	private String type;
	private List<VSTableColumn> columns = new ArrayList<VSTableColumn>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<VSTableColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<VSTableColumn> columns) {
		this.columns = columns;
	}

	/**
	 * Number of columnvalueN columns.
	 */
	public int getColumnValueCount() {
		int count = 0;
		if (columns != null) {
			for (VSTableColumn col : columns) {
				if (isColumnValue(col)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Database type name of the existing value columns (taken from the first one).
	 */
	public String getColumnValueType() {
		VSTableColumn col = firstColumnValue();
		return col != null && col.getType() != null ? col.getType() : DEFAULT_VALUE_TYPE;
	}

	/**
	 * Size of the existing value columns (taken from the first one).
	 */
	public int getColumnValueLength() {
		VSTableColumn col = firstColumnValue();
		return col != null && col.getSize() > 0 ? col.getSize() : DEFAULT_VALUE_LENGTH;
	}

	private VSTableColumn firstColumnValue() {
		if (columns != null) {
			for (VSTableColumn col : columns) {
				if (isColumnValue(col)) {
					return col;
				}
			}
		}
		return null;
	}

	private static boolean isColumnValue(VSTableColumn col) {
		return col.getName() != null && COLUMN_VALUE.matcher(col.getName()).matches();
	}
}
