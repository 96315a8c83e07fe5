package visu.platform.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * History tables to read for a time window: the dumped table names from VISU_HISTORY_DUMPLOG in
 * row order, and whether the real-time table must be read as well (the window ends after the last
 * dump).
 */
public class HistoryDumpLogTableType implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<String> tableNames = new ArrayList<String>();
	private boolean readRealTimeTable;

	public List<String> getTableNames() {
		return tableNames;
	}

	public void setTableNames(List<String> tableNames) {
		this.tableNames = tableNames;
	}

	public boolean isReadRealTimeTable() {
		return readRealTimeTable;
	}

	public void setReadRealTimeTable(boolean readRealTimeTable) {
		this.readRealTimeTable = readRealTimeTable;
	}
}
