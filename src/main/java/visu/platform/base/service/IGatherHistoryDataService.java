/*
 * Dumps data to history storage, deletes real-time data, and names the history tables for a time
 * range, or for one time and a dump type.
 */
package visu.platform.base.service;

import java.sql.SQLException;
import java.util.Date;

import visu.platform.base.bean.HistoryDumpLogTableType;

public interface IGatherHistoryDataService{
	public void dumpHistoryData() throws SQLException;
	//删除实时数据
	public void delRealTimeData() throws SQLException;
	public HistoryDumpLogTableType getTablesNameInHistoryDumpLog(Date startTime,Date endTime,String dumpType);
	public String getQueryTargetHistoryTable(Date bccTime,String dumpType);
}
