/*
 * Holds a gathered data set as a schema id plus lists of column metadata and rows, which start
 * empty and mutable so callers can add to them without calling a setter first.
 */
package visu.platform.core.interactive;

import com.google.common.collect.Lists;

import java.util.List;

public class GatherDataSet {
	public List<GatherColumnMeta> getColumns() {
		return columns;
	}

	public void setColumns(List<GatherColumnMeta> columns) {
		this.columns = columns;
	}

	public List<GatherRow> getRows() {
		return rows;
	}

	public void setRows(List<GatherRow> rows) {
		this.rows = rows;
	}

	private String schemaId;
	
	private List<GatherColumnMeta> columns=Lists.newArrayList();
	
	private List<GatherRow> rows=Lists.newArrayList();

	public String getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
	}
}
