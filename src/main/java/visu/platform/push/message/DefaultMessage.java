/*
 * Holds a named, serializable message made of column metadata and data rows. It exposes them
 * through ordinary bean getters and setters and through the IMessage accessors, which return the
 * same fields. The lists are stored and returned by reference, so changes a caller makes after
 * construction or after a get show through every accessor.
 */
package visu.platform.push.message;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import visu.platform.core.VSColumn;
import visu.platform.core.VSRow;

@SerializableClass
public class DefaultMessage implements IMessage, Serializable{

	private String name;
	
	private List<VSColumn> columns = new ArrayList<VSColumn>();
	
	private List<VSRow> rows = new ArrayList<VSRow>();

	public DefaultMessage() {

	}

	/**
	 * Columns keep the empty list created with the field.
	 */
	public DefaultMessage(String name , List<VSRow> rows){
		this.rows = rows;
		this.name = name;
	}
	
	public DefaultMessage(String name,List<VSColumn> columns, List<VSRow> rows) {
		this.rows = rows;
		this.columns = columns;
		this.name = name;
	}
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<VSColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<VSColumn> columns) {
		this.columns = columns;
	}

	public List<VSRow> getRows() {
		return rows;
	}

	public void setRows(List<VSRow> rows) {
		this.rows = rows;
	}

	public List<VSColumn> getMessageColumnMetas() {
		return columns;
	}

	public String getMessageName() {
		return name;
	}

	public List<VSRow> getMessageRows() {
		return rows;
	}

	
}
