/*
 * Spring component that implements the history-data service interface and receives three DAOs
 * through autowired setters. The dump and delete methods have empty bodies, and the two lookups
 * return null whatever dates, index id or gather time are passed, so callers must handle a null
 * history table type and a null table name.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.HistoryDumpLogTableType;
import visu.platform.base.dao.IGatherHistoryDataDao;
import visu.platform.base.dao.IHistoryDataDao;
import visu.platform.base.dao.ISystemEnvironmentDao;
import visu.platform.base.service.IGatherHistoryDataService;

@Component("iGatherHistoryDataService")
public class GatherHistoryDataServiceImpl implements IGatherHistoryDataService {

	private IHistoryDataDao iHistoryDataDao;
	private ISystemEnvironmentDao iSystemEnvironmentDao;
	private IGatherHistoryDataDao iGatherHistoryDataDao;
	private  Map anaylysis;
	/** 历史表前缀 */
	private String historyTablePrefix = "history_table_prefix";
	
	private ILog log = CommonLogFactory.getLog(GatherHistoryDataServiceImpl.class);
	@Autowired	
	public void setiHistoryDataDao(IHistoryDataDao iHistoryDataDao) {
		this.iHistoryDataDao = iHistoryDataDao;
	}
	@Autowired
	public void setiSystemEnvironmentDao(
			ISystemEnvironmentDao iSystemEnvironmentDao) {
		this.iSystemEnvironmentDao = iSystemEnvironmentDao;
	}
	@Autowired
	public void setiGatherHistoryDataDao(
			IGatherHistoryDataDao iGatherHistoryDataDao) {
		this.iGatherHistoryDataDao = iGatherHistoryDataDao;
	}
	
	@Override
	public void dumpHistoryData() throws SQLException {
	}

	@Override
	public HistoryDumpLogTableType getTablesNameInHistoryDumpLog(Date startDate,
			Date endDate, String indexId) {
		return null;
	}

	@Override
	public void delRealTimeData() throws SQLException {
	}

	@Override
	public String getQueryTargetHistoryTable(Date gathertime, String indexId) {
		return null;
	}

}
