// Stand-in for the maker's framework class com.techstar.framework.components.cdmp.core.RowMetaAndData:
// one result row together with its column descriptions.
package com.techstar.framework.components.cdmp.core;

public class RowMetaAndData {
	private RowMeta rowMeta;
	private Row rowData;

	public RowMetaAndData() {
	}

	public RowMetaAndData(RowMeta rowMeta, Row rowData) {
		this.rowMeta = rowMeta;
		this.rowData = rowData;
	}

	public RowMeta getRowMeta() {
		return rowMeta;
	}

	public void setRowMeta(RowMeta rowMeta) {
		this.rowMeta = rowMeta;
	}

	public Row getRowData() {
		return rowData;
	}

	public void setRowData(Row rowData) {
		this.rowData = rowData;
	}
}
