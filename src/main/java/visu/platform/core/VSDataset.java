/*
 * Holds a table as a list of column descriptors and a list of rows, and answers counts, cell
 * values and column positions from them. Cells are read as the row's value list indexed by column
 * position. A missing list counts as zero rows or columns.
 */
package visu.platform.core;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.support.BeanCopyUtils;

public class VSDataset implements IVisualData,Cloneable {
    
	public VSDataset clone(){
		
		return (VSDataset)BeanCopyUtils.copyBean(this);
		
	}
	
	private static final long serialVersionUID = 1L;
	private List<VSColumn> columns;
	private List<VSRow> rows; 

	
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

	public int getColumnCount() {
		// A null column list counts as zero columns instead of throwing.
		return columns != null ? columns.size() : 0;
	}

	public String getColumnName(int columnIndex) {
		return columns.get(columnIndex).getName();
	}

	public int getRowCount() {
		return rows != null ? rows.size() : 0;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Neither index is checked here, so out-of-range values fail inside List.get.
		return rows.get(rowIndex).getValues().get(columnIndex);
	}

	public boolean hasRow(int rowIndex) {
		// Compares only against the row count: with 3 rows, indexes 0 to 2 give true and 3 gives
		// false.
		return getRowCount()>rowIndex;
	}

	
	public int getIndexofColumn(String columnCode) {
		for(int i=0;i<getColumnCount();i++){
			// Matches the column code, not the name, ignoring case. The first match wins.
			if(columns.get(i).getCode().equalsIgnoreCase(columnCode))
				return i;
		}
		return -1;
	}

	
	public int[] getIndexsOfColumns(List<String> columnCode) {
		// A null or empty list yields null, not an empty array.
		if(CollectionUtils.isEmpty(columnCode)){
			return null;
		}
		int[] ls=new int[columnCode.size()];
		int i=0;
		// Each code not found leaves -1 at its own slot: ["a","x"] with only "a" at position 0
		// gives [0,-1].
		for(String code:columnCode)
			ls[i++]=getIndexofColumn(code);
		return ls;
	}
}
