/*
 * Moves a schema's real-time gathered rows into per-year history tables and deletes what was
 * moved, or simply deletes rows up to a cutoff. dumpDataToHistory opens its own connection with
 * autocommit off and lists the distinct years of GATHERTIME in the schema's store table. For each
 * year whose history table exists, it inserts the selected rows and records their earliest and
 * latest gathertime. It then deletes those rows from the store table, commits, and saves a
 * HistoryDumpLog. Rows are picked either by one fixed cutoff or by a list of start/end intervals,
 * and every statement binds its timestamps in the order the SQL builders emit placeholders. On
 * their normal path, both public methods end by passing a row count and the time range to the
 * timing-gather DAO's temporary-data cleanup.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.components.cdmp.resource.database.Database;
import com.techstar.framework.components.cdmp.resource.database.DatabaseException;
import com.techstar.framework.components.cdmp.resource.database.DatabaseMetaInterface;
import com.techstar.framework.core.dao.IBaseJdbcDao;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.SchemaStoreColumn;
import visu.platform.base.dao.IDatabaseMetaDao;
import visu.platform.base.dao.IGatherHistoryDataDao;
import visu.platform.base.dao.ISchemaTableInfoDao;
import visu.platform.base.dao.ITimingGatherDao;
import visu.platform.base.entity.DatabaseMetaInfo;
import visu.platform.base.entity.HistoryDumpLog;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.TimeIntervalDto;
import visu.platform.base.entity.TimeRangeDto;
import visu.platform.base.support.DatabaseSupport;
import visu.platform.support.DateConvertUtils;

/*
 * 将实时数据转存为历史
 */
@Component("iGatherHistoryDataDao")
public class GatherHistoryDataDaoImpl extends BaseGenericDaoImpl<Object, String> implements IGatherHistoryDataDao {

	private static ILog log = CommonLogFactory.getLog(GatherHistoryDataDaoImpl.class);
	/**
	 * Supplies the current connection used by delRealTimeValue and isTableExist; dumpDataToHistory
	 * opens a separate connection through DatabaseSupport.
	 */
	private IBaseJdbcDao iBaseJdbcDao;
	private ISchemaTableInfoDao iSchemaTableInfoDao;
	private IDatabaseMetaDao iDatabaseMetaDao;
	private ITimingGatherDao iTimingGatherDao;

	@Autowired
	public void setiBaseJdbcDao(IBaseJdbcDao iBaseJdbcDao) {
		this.iBaseJdbcDao = iBaseJdbcDao;
	}

	@Autowired
	public void setiSchemaTableInfoDao(ISchemaTableInfoDao iSchemaTableInfoDao) {
		this.iSchemaTableInfoDao = iSchemaTableInfoDao;
	}

	@Autowired
	public void setiDatabaseMetaDao(IDatabaseMetaDao iDatabaseMetaDao) {
		this.iDatabaseMetaDao = iDatabaseMetaDao;
	}

	@Autowired
	public void setiTimingGatherDao(ITimingGatherDao iTimingGatherDao) {
		this.iTimingGatherDao = iTimingGatherDao;
	}

	/*
	 * 从实时数据表清除已经转存的历史数据 参数一：schema 信息 参数二：清除截止时间
	 */
	@Override
	public void delRealTimeValue(SchemaBaseInfo schema, Date anHourAgo, String historyPrefix) {
		// Deletes the schema's store-table rows whose gathertime is at or before the cutoff, logs
		// the count, runs the timing-gather cleanup with that count, and only then commits.
		Connection conn = null;
		PreparedStatement stm = null;
		long num = 0;
		try {

			conn = iBaseJdbcDao.getCurrConnection();
			String realTimeTable = schema.getStoreDefinition().getTableNameCode();
			StringBuffer delSql = new StringBuffer();
			delSql.append("delete from " + realTimeTable);
			delSql.append(" where schemaid = '" + schema.getId() + "'");
			delSql.append(" and gathertime <= ?");
			stm = conn.prepareStatement(delSql.toString());
			// 删除采集时间不晚于截止时间的数据
			stm.setTimestamp(1, new Timestamp(anHourAgo.getTime()));

			// 执行sql
			num = stm.executeUpdate();
			StringBuffer message = new StringBuffer();
			message.append("从存储表" + realTimeTable);
			message.append("中清除schemaId为" + schema.getId());
			message.append("，且采集时间早于" + DateConvertUtils.DATETIMEFORMAT5.format(anHourAgo) + "的存储数据，共" + num + "条");
			log.info(message.toString());
			stm.close();

			// 清理定时采集临时数据
			TimeRangeDto timeRangeDto = new TimeRangeDto();
			// Both setFixed overloads are needed: the boolean selects fixed-cutoff mode and the
			// Date is the cutoff, the same pair dumpDataToHistory reads through isFixed() and
			// getFixed().
			timeRangeDto.setFixed(true);
			timeRangeDto.setFixed(anHourAgo);

			iTimingGatherDao.cleanTimingGatherTempData(num, schema, timeRangeDto, realTimeTable);

			// Reached only after the cleanup returns, so an SQLException from the delete or
			// anything before this point leads to the rollback below instead.
			conn.commit();
		} catch (SQLException e) {
			log.error("实时清除发生异常:{}", e);
			if (null != conn) {
				try {
					conn.rollback();
				} catch (SQLException ex) {
					log.error("实时清除回滚发生异常:{}", ex);
				}
			}
		} finally {
			// Covers the exception path; closing a JDBC statement that was already closed has no
			// effect.
			if (null != stm) {
				try {
					stm.close();
				} catch (SQLException e) {
					log.error("实时清除发生异常:{}", e);
				}
			}
		}

	}

	/**
	 * Returns silently when no connection is obtained. Each year is its own transaction, so years
	 * committed before a failure stay dumped.
	 */
	@Override
	public void dumpDataToHistory(SchemaBaseInfo schema, TimeRangeDto timeRangeDto, String historyPrefix) {
		Connection conn = null;
		PreparedStatement stm = null;
		try {

			DatabaseMetaInfo databaseMetaInfo = iDatabaseMetaDao.getLocaltionDbMeta();
			Database database = DatabaseSupport.getDatabase(databaseMetaInfo.getId());
			database.connect();
			conn = database.getConnection();
			if (null == conn) {
				return;
			}
			// With autocommit off, a year's insert and delete become visible together at that
			// year's commit.
			conn.setAutoCommit(false);

			DatabaseMetaInterface databaseMetaInterface = database.getMeta().getDatabaseMetaInterface();

			// 查询实时数据表所有数据日期字段为年的集合
			String realTimeTable = schema.getStoreDefinition().getTableNameCode();
			StringBuffer yearSql = new StringBuffer();
			// The dialect-specific year expression yields strings, and the query orders by the
			// same expression. Later statements compare that expression with '= year' to restrict
			// themselves to one year.
			yearSql.append("select distinct(" + databaseMetaInterface.toCharSql_yearOfField("GATHERTIME") + ") as year");
			yearSql.append(" from " + realTimeTable);
			yearSql.append(" where schemaid = '" + schema.getId() + "'");
			yearSql.append(" order by " + databaseMetaInterface.toCharSql_yearOfField("GATHERTIME"));
			stm = conn.prepareStatement(yearSql.toString());
			// 执行sql
			ResultSet rs = stm.executeQuery();
			List<String> years = new ArrayList<String>();
			while (rs.next()) {
				years.add(rs.getString("year")); // 遍历当前表的年份
			}
			
			// Declared outside the loop, so the cleanup call receives the insert count of the last
			// year that reached the insert, or 0 when the store table has no rows for this schema.
			long num = 0;
			if (CollectionUtils.isNotEmpty(years)) {
				StringBuffer appendSql = new StringBuffer();
				// appendSql is the row filter used by the delete: one placeholder in fixed mode,
				// otherwise an OR of closed intervals. It is built once because it does not depend
				// on the year.
				if (timeRangeDto.isFixed()) {
					appendSql.append(" and gathertime < ?");
				} else {
					appendSql.append(" and (");
					for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
						appendSql.append("(gathertime >= ? and gathertime <= ?) or ");
					}
					// Strips the trailing ' or ' (4 characters): with two intervals, '(..) or (..)
					// or ' becomes '(..) or (..)'. Needs at least one interval so that a separator
					// exists to remove.
					appendSql.delete(appendSql.length() - 4, appendSql.length());
					appendSql.append(")");
				}

				for (String year : years) { // 按年逐一转存到历史数据表中
					// A year without this history table is logged and skipped, leaving its rows in
					// the store table.
					if (!isTableExist(historyPrefix + year)) {
						StringBuffer message = new StringBuffer();
						message.append("无法转存Schema：" + schema.getName());
						message.append("的历史数据，原因：" + historyPrefix + year + "表不存在");
						log.error(message.toString());
						continue;
					}

					// 查询存储表值列的数量
					int storeTableColNum = SchemaStoreColumn.getColumnValueNumOfTable(realTimeTable);
					SchemaTableInfo info = new SchemaTableInfo();
					if (storeTableColNum == 0) {
						// 根据表名查找表信息
						info = iSchemaTableInfoDao.getSchemaTableInfoByTableName(realTimeTable);
						if (null == info) {
							log.info("转存历史操作中存储表" + realTimeTable + "列数量信息不能为空");
							return;
						}
						if (!info.getCreated()) {// 判断存储表是否已经被创建
							log.info("尚未建表：" + realTimeTable);
							return;
						}
						storeTableColNum = info.getColumnValueNum();
					}
					// 转存数据到历史表
					// 历史表名
					String historyTableName = realTimeTable + "_history_" + year;
					if (!isTableExist(historyTableName)) {
						iSchemaTableInfoDao.getSchemaTableInfoByTableName(realTimeTable);
					}
					StringBuffer dumpSql = new StringBuffer();
					dumpSql.append("insert into " + historyTableName);
					dumpSql.append(" (id, schemaid, gathertime, recordtime");
					// With a count of 0, only id, schemaid, gathertime, recordtime and extendvalue
					// are copied. Otherwise the value columns go between recordtime and
					// extendvalue, in the same order in the insert list and the select.
					dumpSql.append(storeTableColNum == 0 ? "" : ", "
							+ SchemaStoreColumn.getColumnValueStrWithComma(storeTableColNum));
					dumpSql.append(", extendvalue)");
					// Fixed mode copies this year's rows strictly before the cutoff, using one
					// bound parameter.
					if (timeRangeDto.isFixed()) {
						dumpSql.append(" (select id, schemaid, gathertime, recordtime");
						dumpSql.append(storeTableColNum == 0 ? "" : ", "
								+ SchemaStoreColumn.getColumnValueStrWithComma(storeTableColNum));
						dumpSql.append(", extendvalue from " + realTimeTable);
						dumpSql.append(" where schemaid = '" + schema.getId() + "'");
						dumpSql.append(" and gathertime < ?");
						dumpSql.append(
								" and " + databaseMetaInterface.toCharSql_yearOfField("gathertime") + " = '" + year + "'");
						dumpSql.append(")");
					} else {
						// Interval mode joins the schema's rows (a) to the ids that fall in any
						// interval of this year (b). UNION removes duplicate ids, so a row lying
						// in two overlapping intervals is inserted once.
						dumpSql.append("(select a.id, a.schemaid, a.gathertime, a.recordtime");
						dumpSql.append(storeTableColNum == 0 ? ""
								: ", " + SchemaStoreColumn.getColumnValueStrWithAliasAndComma(storeTableColNum, "a"));
						dumpSql.append(", a.extendvalue from ");
						dumpSql.append("(select id, schemaid, gathertime, recordtime");
						dumpSql.append(storeTableColNum == 0 ? ""
								: ", " + SchemaStoreColumn.getColumnValueStrWithComma(storeTableColNum));
						dumpSql.append(", extendvalue from " + realTimeTable);
						dumpSql.append(" where schemaid = '" + schema.getId() + "') a, (");
						for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
							dumpSql.append(" select id from " + realTimeTable);
							dumpSql.append(" where schemaid = '" + schema.getId() + "'");
							dumpSql.append(" and gathertime >= ? and gathertime <= ?");
							dumpSql.append(" and " + databaseMetaInterface.toCharSql_yearOfField("gathertime") + " = '"
									+ year + "'");
							dumpSql.append(" union ");
						}
						// Strips the trailing ' union ' (7 characters) left after the last
						// interval.
						dumpSql.delete(dumpSql.length() - 7, dumpSql.length());
						dumpSql.append(") b where b.id = a.id)");
					}

					// 从实时表中删除数据
					StringBuffer delSql = new StringBuffer();
					delSql.append("delete from " + realTimeTable);
					delSql.append(" where schemaid = '" + schema.getId() + "'");
					delSql.append(appendSql);
					delSql.append(
							" and " + databaseMetaInterface.toCharSql_yearOfField("gathertime") + " = '" + year + "'");

					// The min and max queries cover the same rows as the insert and feed only the
					// dump log. Each reuse of stm closes the previous statement first, which also
					// closes its result set.
					String timeSql = getLimitTimeForGatherTime(timeRangeDto, schema, year, databaseMetaInterface, "min(gathertime)");
					stm.close();
					stm = conn.prepareStatement(timeSql);
					// Binding must follow placeholder order: one timestamp in fixed mode,
					// otherwise start then end per interval. For example, two intervals bind
					// positions 1 to 4 as start1, end1, start2, end2.
					if (timeRangeDto.isFixed()) {
						stm.setTimestamp(1, new Timestamp(timeRangeDto.getFixed().getTime()));
					} else {
						int i = 1;
						for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
							stm.setTimestamp(i, new Timestamp(dto.getStart().getTime()));
							i += 1;
							stm.setTimestamp(i, new Timestamp(dto.getEnd().getTime()));
							i += 1;
						}
					}
					Timestamp startTime = null;
					// 执行sql
					ResultSet timeRs = stm.executeQuery();
					// An aggregate without GROUP BY returns a single row, so this keeps that row's
					// value, which is null when the year has no matching rows.
					while (timeRs.next()) {
						startTime = timeRs.getTimestamp(1);
					}
					
					timeSql = getLimitTimeForGatherTime(timeRangeDto, schema, year, databaseMetaInterface, "max(gathertime)");
					stm.close();
					stm = conn.prepareStatement(timeSql);
					if (timeRangeDto.isFixed()) {
						stm.setTimestamp(1, new Timestamp(timeRangeDto.getFixed().getTime()));
					} else {
						int i = 1;
						for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
							stm.setTimestamp(i, new Timestamp(dto.getStart().getTime()));
							i += 1;
							stm.setTimestamp(i, new Timestamp(dto.getEnd().getTime()));
							i += 1;
						}
					}
					Timestamp endTime = null;
					// 执行sql
					timeRs = stm.executeQuery();
					while (timeRs.next()) {
						endTime = timeRs.getTimestamp(1);
					}
					stm.close();
					stm = conn.prepareStatement(dumpSql.toString());
					// Bound exactly like the time queries, because the insert's select has the
					// same placeholders in the same order.
					if (timeRangeDto.isFixed()) {
						stm.setTimestamp(1, new Timestamp(timeRangeDto.getFixed().getTime()));
					} else {
						int i = 1;
						for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
							stm.setTimestamp(i, new Timestamp(dto.getStart().getTime()));
							i += 1;
							stm.setTimestamp(i, new Timestamp(dto.getEnd().getTime()));
							i += 1;
						}
					}

					// Number of rows copied into the history table, later written to the dump log.
					num = stm.executeUpdate();
					StringBuffer message = new StringBuffer();
					message.append("向历史表" + historyPrefix + year);
					message.append("中转存schemaId为" + schema.getId());
					message.append("的历史数据，共" + num + "条");
					log.info(message.toString());

					// 转存成功，清空实时数据表中已经转存成功的数据
					if (num > 0) {
						stm.close();
						stm = conn.prepareStatement(delSql.toString());
						if (timeRangeDto.isFixed()) {
							stm.setTimestamp(1, new Timestamp(timeRangeDto.getFixed().getTime()));
						} else {
							int i = 1;
							for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
								stm.setTimestamp(i, new Timestamp(dto.getStart().getTime()));
								i += 1;
								stm.setTimestamp(i, new Timestamp(dto.getEnd().getTime()));
								i += 1;
							}
						}
						stm.executeUpdate();
					}
					// Commits this year's insert and delete together before the dump log is saved
					// and the next year starts.
					conn.commit();

					// 添加转存日志
					addHistoryDumpLog(schema, startTime, endTime, historyPrefix + year, num);

				}
				stm.close();
			}
			// Runs after all years, and also when the store table held no rows for this schema.
			iTimingGatherDao.cleanTimingGatherTempData(num, schema, timeRangeDto, realTimeTable);

		} catch (SQLException e) {
			// Rolls back only the year in progress; years already committed stay moved.
			e.printStackTrace();
			if (null != conn) {
				try {
					conn.rollback();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		} catch (DatabaseException e) {
			// A DatabaseException is printed without a rollback.
			e.printStackTrace();
		} finally {
			if (null != stm) {
				try {
					stm.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// The connection was opened by this method, so it is closed here on every path that
			// obtained one.
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Builds the min or max query for the dump log, with condition spliced in verbatim as the
	 * select expression. Fixed mode has one placeholder (the cutoff); interval mode has two per
	 * interval in start, end order, matching the binding loops in dumpDataToHistory.
	 */
	private String getLimitTimeForGatherTime(TimeRangeDto timeRangeDto, SchemaBaseInfo schema, String year, 
			DatabaseMetaInterface databaseMetaInterface, String condition) throws SQLException {
		StringBuffer sql = new StringBuffer();
		
		if (timeRangeDto.isFixed()) {
			sql.append("select " + condition + " from " + schema.getStoreDefinition().getTableNameCode());
			sql.append(" where " + databaseMetaInterface.toCharSql_yearOfField("gathertime") + " = '" + year + "'");
			sql.append(" and gathertime < ? and schemaid = '" + schema.getId() + "'");
		} else {
			// With two intervals this yields 'select max(gathertime) from ( select gathertime …
			// union  select gathertime …) a' once the trailing ' union ' is cut.
			sql.append("select " + condition + " from (");
			for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
				sql.append(" select gathertime from " + schema.getStoreDefinition().getTableNameCode());
				sql.append(" where " + databaseMetaInterface.toCharSql_yearOfField("gathertime") + " = '" + year + "'");
				sql.append(" and gathertime >= ? and gathertime <= ?");
				sql.append(" and schemaid = '" + schema.getId() + "'");
				sql.append(" union ");
			}
			sql.delete(sql.length() - 7, sql.length());
			sql.append(") a");
		}
		
		return sql.toString();
	}

	/**
	 * Called after the year's commit with possibly null start and end times. The local variable
	 * log is the entity and shadows the static logger inside this method.
	 */
	private void addHistoryDumpLog(SchemaBaseInfo schema, Timestamp startTime, Timestamp endTime, String historyTableName,
			long num) {
		HistoryDumpLog log = new HistoryDumpLog();
		log.setSchemaId(schema.getId());
		log.setSourceTableName(schema.getStoreDefinition().getTableNameCode());
		log.setHistoryTableName(historyTableName);
		log.setRowNums(num);

		log.setStartTime(startTime);
		log.setEndTime(endTime);

		saveOrUpdate(log);

	}

	/**
	 * First looks up the exact name in the schema named by getDatabaseUserName. If nothing
	 * matches, it scans every table there and compares names case-insensitively. Any SQL or
	 * data-access error is printed and treated as not found.
	 */
	private boolean isTableExist(String tableName) {
		ResultSet rs;
		try {
			DatabaseMetaData metaData = iBaseJdbcDao.getCurrConnection().getMetaData();
			rs = metaData.getTables(null, iDatabaseMetaDao.getDatabaseUserName(metaData), tableName, null);
			// 先直接判断不用遍历
			if (rs.next()) {
				rs.close();
				return true;
			}
			rs.close();
			// 表名大小写可能与建表时不一致，遍历后忽略大小写比较
			rs = metaData.getTables(null, iDatabaseMetaDao.getDatabaseUserName(metaData), "%", null);
			while (rs.next()) {
				if (rs.getString(3).toLowerCase().equals(tableName.toLowerCase())) {
					rs.close();
					return true;
				}
			}
			rs.close();
		} catch (DataAccessException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		log.error("指定的表不存在：" + tableName);
		return false;
	}

}
