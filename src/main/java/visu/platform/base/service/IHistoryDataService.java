/*
 * Offers the same four operations as IGatherHistoryDataService: dumping history, removing
 * real-time data, and finding history tables from the dump log by time and dump type.
 */
package visu.platform.base.service;

import java.sql.SQLException;
import java.util.Date;

import visu.platform.base.bean.HistoryDumpLogTableType;

public interface IHistoryDataService {
    public void dumpHistoryData() throws SQLException;

    //删除实时数据
    public void delRealTimeData() throws SQLException;

    public HistoryDumpLogTableType getTablesNameInHistoryDumpLog(Date startTime,Date endTime,String dumpType);

    public String getQueryTargetHistoryTable(Date bccTime,String dumpType);
}
