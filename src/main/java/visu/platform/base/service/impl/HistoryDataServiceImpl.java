/*
 * Archives configured schemas' data into history tables, deletes old real-time rows, and tells
 * readers which history tables cover a query period. dumpHistoryData and delRealTimeData both walk
 * schema lists from the DAO and load each store definition's dictionary. Each turns the schema's
 * time-range code into a batch interval or a cut-off date taken from the current calendar, and
 * passes the DAO the history table prefix from system environment settings. The two lookup methods
 * read the schema from the cache and use the dump log only for maintain type "D". The parsed
 * time-range map sits in an instance field that both batch methods overwrite for each schema.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.HistoryDumpLogTableType;
import visu.platform.base.dao.IHistoryDataDao;
import visu.platform.base.dao.ISystemEnvironmentDao;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.TimeRangeDto;
import visu.platform.base.service.IHistoryDataService;
import visu.platform.base.support.CacheOperUtils;
import visu.platform.base.support.StringUtil;
import visu.platform.base.support.TimeRangeDefinition;

/**
 * 实现数据库中的一张或者多张表数据的归档操作<br>
 */
@Component("iHistoryDataService")
public class HistoryDataServiceImpl implements IHistoryDataService {

  @Autowired
  private IHistoryDataDao iHistoryDataDao;
  @Autowired
  private ISystemEnvironmentDao iSystemEnvironmentDao;


  /**
   * Parsed time-range code of the schema being handled right now; both batch methods write it
   * again for each schema.
   */
  private Map anaylysis;
  /**
   * Name of the environment entry whose value is passed to the DAO as the history table prefix; it
   * is queried again for every schema.
   */
  private String historyTablePrefix = "history_table_prefix";
  private ILog log = CommonLogFactory.getLog(HistoryDataServiceImpl.class);
  @Override
  public void dumpHistoryData() throws SQLException {
    List<SchemaBaseInfo> schemas = iHistoryDataDao.querySchemaStoreInfosForDump();
    if (CollectionUtils.isNotEmpty(schemas)) {
      // 待归档数据
      for (Iterator it = schemas.iterator(); it.hasNext();) {
        SchemaBaseInfo schema = (SchemaBaseInfo) it.next();
        // 先加载存储定义
        schema.getStoreDefinition().initDictionary();
        String timeRange = null;
        TimeRangeDto timeRangeDto = new TimeRangeDto();
        // timeRange is assigned only if the table-name code is non-blank; a schema missing either
        // code is skipped without a log entry.
        if (StringUtil.isNotNullOrTrimEmpty(schema.getStoreDefinition().getTableNameCode()) //
            && StringUtil.isNotNullOrTrimEmpty(timeRange = schema.getStoreDefinition().getTimeRangeCode())) {

          // 判断是否定点的
          if (timeRange.indexOf("-") != -1) {
            // A code containing "-" is a period, so it is parsed as a batch interval and the DTO
            // is marked non-fixed.
            timeRangeDto.setFixed(false);
            timeRangeDto.setInterval(TimeRangeDefinition.analysisBatchTimeRange(timeRange));
          } else {
            // Without "-" the code is a single point: its parsed fields are applied to the current
            // time, and that date becomes the fixed cut-off.
            timeRangeDto.setFixed(true);
            anaylysis = TimeRangeDefinition.analysisTimeRange(schema.getStoreDefinition().getTimeRangeCode());

            Calendar cal = Calendar.getInstance();
            cal = TimeRangeDefinition.getCalenderWithAnaylysis(cal, anaylysis);

            // 定点区间控制
            timeRangeDto.setFixed(cal.getTime());
          }

          iHistoryDataDao.dumpDataToHistory(schema, timeRangeDto,
              iSystemEnvironmentDao.querySystemEnvironmentByName(historyTablePrefix));

        }
      }

    }


  }

  @Override
  public void delRealTimeData() throws SQLException {

    List<SchemaBaseInfo> schemas = iHistoryDataDao.querySchemaStoreInfosForClean();
    if (CollectionUtils.isNotEmpty(schemas)) {

      // 待清除数据
      for (Iterator it = schemas.iterator(); it.hasNext();) {
        SchemaBaseInfo schema = (SchemaBaseInfo) it.next();
        // 先加载存储定义
        schema.getStoreDefinition().initDictionary();

        if (StringUtil.isNotNullOrTrimEmpty(schema.getStoreDefinition().getTableNameCode()) //
            && StringUtil.isNotNullOrTrimEmpty(schema.getStoreDefinition().getTimeRangeCode())) {


          // 判断是否按时间段清除的
          if (schema.getStoreDefinition().getTimeRangeCode().indexOf("-") != -1) {
            // A period has no single cut-off date, so such schemas are only logged and skipped,
            // with no pause after them.
            log.error("定时清除不支持按时间段清除");
          } else {
            anaylysis = TimeRangeDefinition.analysisTimeRange(schema.getStoreDefinition().getTimeRangeCode());

            Calendar cal = Calendar.getInstance();
            cal = TimeRangeDefinition.getCalenderWithAnaylysis(cal, anaylysis);

            // 清除实时表数据
            iHistoryDataDao.delRealTimeValue(schema, cal.getTime(),
                iSystemEnvironmentDao.querySystemEnvironmentByName(historyTablePrefix));
            try {
              // Waits 30 seconds (1000 * 30 ms) after each schema's delete. An interrupt keeps the
              // interrupt status and stops the loop.
              Thread.sleep(1000 * 30);
            } catch (InterruptedException e) {
              Thread.currentThread().interrupt();
              return;
            }
          }
        }
      }
    }

  }



  @Override
  public HistoryDumpLogTableType getTablesNameInHistoryDumpLog(Date startDate, Date endDate, String indexId) {


    // The schema is read from the cache only; an unknown id throws instead of returning null.
    SchemaBaseInfo schemaBaseInfo = CacheOperUtils.getSchemaBaseInfoById(indexId);
    if (null == schemaBaseInfo) {
      throw new RuntimeException("可视化采集服务未找到数据结构定义,数据结构定义编码=" + indexId + ",请检查!");
    }
    String maintainType = schemaBaseInfo.getStoreDefinition().getMaintainType();
    // DICT:STORE_MAINTAINTYPE
    if (null != maintainType && (null == maintainType || maintainType.compareTo("D") == 0)) {
      // get the dumped table name and the max endtime in time range

      List dumpLogs = iHistoryDataDao.queryHistoryDumpLogInfoInTime(new Timestamp(startDate.getTime()),
          new Timestamp(endDate.getTime()), indexId);

      if (!CollectionUtils.isEmpty(dumpLogs)) {

        HistoryDumpLogTableType tables = new HistoryDumpLogTableType();
        List<String> tableNames = new ArrayList<String>();
        for (Iterator it = dumpLogs.iterator(); it.hasNext();) {
          // Each row holds the table name at index 0 and an end Timestamp at index 1; this local
          // hides the logger field inside the loop.
          Object[] log = (Object[]) it.next();
          // Duplicates are dropped and first-seen order is kept, e.g. rows for h1, h1, h2 give
          // [h1, h2].
          if (tableNames.contains(log[0].toString())) {
            continue;
          }
          tableNames.add(log[0].toString());
        }
        tables.setTableNames(tableNames);
        // 判断本段时间是否还需要查询实时表
        if (endDate.after((Timestamp) ((Object[]) dumpLogs.get(dumpLogs.size() - 1))[1])) {
          tables.setReadRealTimeTable(true);
        }

        return tables;
      }
      // 归档表中没有属于这个时间段范围内的数据
    }

    return null;
  }

  @Override
  public String getQueryTargetHistoryTable(Date gathertime, String indexId) {

    SchemaBaseInfo schemaBaseInfo = CacheOperUtils.getSchemaBaseInfoById(indexId);
    if (null == schemaBaseInfo) {
      throw new RuntimeException("可视化采集服务未找到数据结构定义,数据结构定义编码=" + indexId + ",请检查!");
    }
    // The store's own table is the default for non-"D" types and for times at or after the
    // archived end.
    String targetTable = schemaBaseInfo.getStoreDefinition().getTableNameCode();
    String maintainType = schemaBaseInfo.getStoreDefinition().getMaintainType();

    // DICT:STORE_MAINTAINTYPE
    if (null != maintainType && (null == maintainType || maintainType.compareTo("D") == 0)) {
      Timestamp maxEndtime = iHistoryDataDao.getMaxEndtimeFromHisDumplog(indexId);
      // A null max means nothing was dumped yet; the test is strict, so with max 5000 ms a
      // gathertime of 4999 ms goes to a history table and 5000 ms does not.
      if (maxEndtime != null && gathertime.getTime() < maxEndtime.getTime()) {
        // 时间在归档范围内,查询对应的历史表
        targetTable = iHistoryDataDao.getQueryHistoryTable(new Timestamp(gathertime.getTime()), indexId);
      }
      return targetTable;
    }
    return targetTable;
  }

  public void setiSystemEnvironmentDao(ISystemEnvironmentDao iSystemEnvironmentDao) {
    this.iSystemEnvironmentDao = iSystemEnvironmentDao;
  }



}
