/*
 * Stores timed-gather datasets and reads the Hibernate entities that describe timer tasks, store
 * definitions and their mappings. On the write path, batchSaveTableValue or newBatchSaveTableValue
 * inserts every usable row into a gather temp table under the next batch number (the schema's
 * largest batch plus one) and commits once. mergeTempIntoRealTimeTable then copies rows whose md5
 * was absent from the previous batch into the real-time table and deletes temp rows older than
 * that previous batch. Rows that cannot be stored become maps that dealExceptionData writes to the
 * exception table. The older path uses one shared temp table and a counted columnvalue layout; the
 * newer path uses a per-table "_gatherTemp" table and reads column lists from JDBC metadata.
 * jobTimes is static, so every instance shares it, keyed by timer task id.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.IBaseJdbcDao;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.connection.ConnectionProvider;
import org.hibernate.engine.SessionFactoryImplementor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.SchemaStoreColumn;
import visu.platform.base.bean.VSTable;
import visu.platform.base.dao.ISchemaTableInfoDao;
import visu.platform.base.dao.ITimingGatherDao;
import visu.platform.base.entity.GatherServiceDefinition;
import visu.platform.base.entity.GatherServiceMapping;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.base.entity.SchemaStoreDefinition;
import visu.platform.base.entity.SchemaStoreMapping;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.SchemaTimerTask;
import visu.platform.base.entity.TimeIntervalDto;
import visu.platform.base.entity.TimeRangeDto;
import visu.platform.base.support.StringUtil;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;
import visu.platform.support.DateConvertUtils;
import visu.platform.support.GenerateKeyUtil;
import visu.platform.support.XStreamUtils;

/**
 * 定时采集数据操作类
 */
@Component("iTimingGatherDao")
public class TimingGatherDaoImpl extends BaseGenericDaoImpl<Object, String> implements ITimingGatherDao {

	private ILog log = CommonLogFactory.getLog(TimingGatherDaoImpl.class);

	public TimingGatherDaoImpl() {

	}

	private ISchemaTableInfoDao iSchemaTableInfoDao;
	private IBaseJdbcDao iBaseJdbcDao;

	/**
	 * Returns the timer tasks that have both a schema and a cron expression and whose timer flag
	 * is true. The join fetch loads each task's gather service definition in the same query.
	 */
	@Override
	public List<SchemaTimerTask> getUseableSchemaTimerTask() {
		StringBuffer hql = new StringBuffer();
		hql.append(
				"from SchemaTimerTask a join fetch a.gatherServiceDefinition where a.schemaId is not null and a.cronexprId is not null and a.timer = ?");
		@SuppressWarnings("unchecked")
		List<SchemaTimerTask> list = this.createQuery(hql.toString()).setBoolean(0, true).list();
		return list;
	}

	/**
	 * Unlike getStartedSchemaTimerTaskBySchemaId, this ignores the timer flag and returns every
	 * task of the schema that has a cron expression.
	 */
	@Override
	public List<SchemaTimerTask> getSchemaTimerTaskBySchemaId(String schemaId) {
		StringBuffer hql = new StringBuffer();
		hql.append("from SchemaTimerTask a join fetch a.gatherServiceDefinition where a.schemaId = ?"
				+ " and a.cronexprId is not null");
		@SuppressWarnings("unchecked")
		List<SchemaTimerTask> list = this.createQuery(hql.toString()).setString(0, schemaId).list();
		return list;
	}

	/**
	 * Same filter as getSchemaTimerTaskBySchemaId plus timer = true, so only tasks already flagged
	 * as started are returned.
	 */
	@Override
	public List<SchemaTimerTask> getStartedSchemaTimerTaskBySchemaId(String schemaId) {
		StringBuffer hql = new StringBuffer();
		hql.append("from SchemaTimerTask a join fetch a.gatherServiceDefinition where a.schemaId = ?"
				+ " and a.cronexprId is not null and a.timer = ?");
		@SuppressWarnings("unchecked")
		List<SchemaTimerTask> list = this.createQuery(hql.toString()).setString(0, schemaId).setBoolean(1, true)
				.list();
		return list;
	}

	/**
	 * Sets the flag that getUseableSchemaTimerTask and getStartedSchemaTimerTaskBySchemaId filter
	 * on, saving each task in turn; an empty list does nothing.
	 */
	@Override
	public void setTimerTaskStartFlag(List<SchemaTimerTask> schemaTimerTasks) {
		for (Iterator<SchemaTimerTask> it = schemaTimerTasks.iterator(); it.hasNext();) {
			SchemaTimerTask schemaTimerTask = it.next();
			schemaTimerTask.setTimer(true);
			this.save(schemaTimerTask);
		}
	}

	/**
	 * Yields the store definition only when the query returns exactly one row. No match, or more
	 * than one row, gives null.
	 */
	@Override
	public SchemaStoreDefinition queryStoreDef(String schemaId) {
		StringBuffer hql = new StringBuffer();
		hql.append("from SchemaBaseInfo a join fetch a.storeDefinition b where a.id = ?");
		@SuppressWarnings("unchecked")
		List<SchemaBaseInfo> list = this.createQuery(hql.toString()).setString(0, schemaId).list();
		if (CollectionUtils.isNotEmpty(list) && list.size() == 1) {
			return list.get(0).getStoreDefinition();
		}
		return null;
	}

	/**
	 * A join fetch over a collection can return the parent once per child row, so the columns are
	 * merged into a HashSet. Because the fetch is an inner join, a schema with no columns matches
	 * nothing and the method returns null rather than an empty set.
	 */
	@Override
	public Set<SchemaColumnDefinition> querySchemaColumnDefinition(String schemaId) {
		StringBuffer hql = new StringBuffer();
		hql.append("from SchemaBaseInfo a join fetch a.columns b where a.id = ?");
		@SuppressWarnings("unchecked")
		List<SchemaBaseInfo> list = this.createQuery(hql.toString()).setString(0, schemaId).list();
		if (CollectionUtils.isNotEmpty(list)) {
			Set<SchemaColumnDefinition> result = new HashSet<>();
			for (Iterator<SchemaBaseInfo> it = list.iterator(); it.hasNext();) {
				result.addAll(it.next().getColumns());
			}
			return result;
		}
		return null;
	}

	/**
	 * Same merge-into-a-set pattern for a gather service definition's mappings; null when the
	 * definition is missing or has no mappings.
	 */
	@Override
	public Set<GatherServiceMapping> queryGatherServiceDefMapping(String id) {
		StringBuffer hql = new StringBuffer();
		hql.append("from GatherServiceDefinition a join fetch a.mappings where a.id = ?");
		@SuppressWarnings("unchecked")
		List<GatherServiceDefinition> list = this.createQuery(hql.toString()).setString(0, id).list();
		if (CollectionUtils.isNotEmpty(list)) {
			Set<GatherServiceMapping> result = new HashSet<>();
			for (Iterator<GatherServiceDefinition> it = list.iterator(); it.hasNext();) {
				result.addAll(it.next().getMappings());
			}
			return result;
		}
		return null;
	}

	/**
	 * Store definitions without a tableNameId are excluded, so such a definition returns null even
	 * when it has mappings.
	 */
	@Override
	public Set<SchemaStoreMapping> queryStoreDefMapping(String storeDefId) {
		StringBuffer hql = new StringBuffer();
		hql.append("from SchemaStoreDefinition a join fetch a.mappings b where a.id = ?"
				+ " and a.tableNameId is not null");
		@SuppressWarnings("unchecked")
		List<SchemaStoreDefinition> storeDefs = this.createQuery(hql.toString()).setString(0, storeDefId).list();
		if (CollectionUtils.isNotEmpty(storeDefs)) {
			Set<SchemaStoreMapping> result = new HashSet<>();
			for (Iterator<SchemaStoreDefinition> it = storeDefs.iterator(); it.hasNext();) {
				result.addAll(it.next().getMappings());
			}
			return result;
		}
		return null;
	}

	/**
	 * Returns null, not an empty set, when the schema is missing or has no timer tasks, because
	 * the join fetch is an inner join.
	 */
	@Override
	public Set<SchemaTimerTask> getSchemaTimerTasks(String id) {
		StringBuffer hql = new StringBuffer();
		hql.append("from SchemaBaseInfo a join fetch a.timerTasks b where a.id = ?");
		@SuppressWarnings("unchecked")
		List<SchemaBaseInfo> list = this.createQuery(hql.toString()).setString(0, id).list();
		if (CollectionUtils.isNotEmpty(list)) {
			Set<SchemaTimerTask> result = new HashSet<>();
			for (Iterator<SchemaBaseInfo> it = list.iterator(); it.hasNext();) {
				result.addAll(it.next().getTimerTasks());
			}
			return result;
		}
		return null;
	}

	/**
	 * The boolean is appended as a literal, giving e.g. "a.timer = true". There is no join fetch
	 * here, so the gather service definition is not loaded with the tasks.
	 */
	@Override
	public List<SchemaTimerTask> getTimerTasksWithTimer(boolean flag) {
		StringBuffer hql = new StringBuffer();
		hql.append(
						"from SchemaTimerTask a where a.schemaId is not null and cronexprId is not null and a.timer = ")
				.append(flag);
		@SuppressWarnings("unchecked")
		List<SchemaTimerTask> list = this.findByHql(hql.toString());
		return list;
	}

	// 每次提交的数据条数
	private int commitNum = 5000;
	// 采集实时数据临时表表名
	private String tempTable = "visu_gather_value_temp";
	// 定时任务开始/结束时间记录
	private static Map<String, Map<String, Timestamp>> jobTimes = Collections.synchronizedMap(new HashMap<String, Map<String, Timestamp>>());

	/**
	 * 批量保存采集值到表中
	 *
	 * @param vsDataset
	 * @param tableName
	 */
	@Override
	public void batchSaveTableValue(VSDataset vsDataset, String tableName, String schemaId,
                                    String schemaTimerTaskId) {
		// Returns before touching jobTimes or the database when the dataset is null, has no
		// columns or rows, or the table name is blank.
		if (null == vsDataset || !CollectionUtils.isNotEmpty(vsDataset.getColumns())
				|| !CollectionUtils.isNotEmpty(vsDataset.getRows()) || !StringUtil.isNotNullOrTrimEmpty(tableName)) {
			return;
		}

		// 记录任务开始时间
		Map<String, Timestamp> time = new HashMap<>();
		// The endTime entry is stored as null; this method only records the start.
		time.put("startTime", new Timestamp((new Date()).getTime()));
		time.put("endTime", null);
		// Replaces any earlier entry for the same task id, so only the latest run's times are
		// kept.
		jobTimes.put(schemaTimerTaskId, time);

		// Counts executed batch statements, not affected rows. It is reset to 0 on failure, which
		// later skips the merge step.
		int num = 0;
		List<Map<String, Object>> exceptionDatas = new ArrayList<>();
		List<VSColumn> vsCols = vsDataset.getColumns();
		List<VSRow> vsRows = vsDataset.getRows();
		int realTimeTableColNum = -1;
		long oldBatch = 0;

		// The connection comes straight from the session factory's ConnectionProvider, so it must
		// go back through closeConnection, which the finally block does on every exit, including
		// the early returns.
		ConnectionProvider provider = ((SessionFactoryImplementor) getSessionFactory()).getConnectionProvider();
		Connection conn = null;
		PreparedStatement stm = null;

		try {
			conn = provider.getConnection();

			// 查询当前结构最大的一个批次号
			oldBatch = getBiggestBatchForSchema(schemaId, tempTable, conn);

			// -1 means the batch query threw. Returning here skips the insert, merge and exception
			// handling, and the finally block still releases the connection.
			if (oldBatch == -1) {
				// 查询批次号失败
				return;
			}

			// 获取实时数据表中值列数
			realTimeTableColNum = getRealTimeTableColNum(tableName, schemaTimerTaskId);

			// -1 means no table info exists or the table has not been created, so nothing is
			// inserted.
			if (realTimeTableColNum == -1) {
				return;
			}

			// 插入到采集实时数据临时表
			StringBuffer colCodes = new StringBuffer();
			StringBuffer questionMarks = new StringBuffer();
			boolean isAddId = true;
			boolean isAddSchemaId = true;
			boolean isAddGatherTime = true;
			boolean isAddRecordTime = true;
			// Taken once, so when the dataset has no gathertime column every row of this call gets
			// the same gather time.
			Timestamp gatherTime = new Timestamp((new Date()).getTime());

			for (Iterator<VSColumn> it = vsCols.iterator(); it.hasNext();) {
				VSColumn col = it.next();

				if (col.getCode().toLowerCase().equals("schemaid") && isAddSchemaId) {
					isAddSchemaId = false;
				}

				if (col.getCode().toLowerCase().equals("gathertime") && isAddGatherTime) {
					isAddGatherTime = false;
				}

				colCodes.append(col.getCode() + ", ");
				questionMarks.append("?, ");
			}

			if (isAddId) {
				colCodes.append("id, ");
				questionMarks.append("?, ");
			}

			if (isAddSchemaId) {
				colCodes.append("schemaid, ");
				questionMarks.append("?, ");
			}

			if (isAddGatherTime) {
				colCodes.append("gathertime, ");
				questionMarks.append("?, ");
			}

			if (isAddRecordTime) {
				colCodes.append("recordtime, ");
				questionMarks.append("?, ");
			}

			colCodes.append("timertaskid, batch, ");
			questionMarks.append("?, ?, ");
			// Removes the trailing ", " left by the loop and the appends above.
			colCodes.delete(colCodes.length() - 2, colCodes.length());
			questionMarks.delete(questionMarks.length() - 2, questionMarks.length());

			StringBuffer sql = new StringBuffer();
			sql.append("insert into " + tempTable + " (" + colCodes.toString() + ")");
			sql.append(" values (" + questionMarks.toString() + ")");

			// 最多保存5000条，提交一次
			boolean autoCommit = false;
			Timestamp startTime = null;
			Timestamp endTime = null;
			// Auto-commit is turned off so that every executeBatch below lands in one transaction.
			// That transaction is committed once at the end, or rolled back in the catch.
			stm = conn.prepareStatement(sql.toString());
			autoCommit = conn.getAutoCommit();
			conn.setAutoCommit(false);
			boolean exception = false; // 当前单元格是否有异常

			// A row whose value list is empty is skipped silently and produces no exception
			// record. Each other row must hold at least as many values as there are columns.
			for (int j = 0; j < vsRows.size(); j++) {
				exception = false;
				List<Object> rowData = vsRows.get(j).getValues();

				if (CollectionUtils.isNotEmpty(rowData)) {
					for (int i = 0; i < vsCols.size(); i++) {
						Object cell = rowData.get(i);

						// Any column other than gathertime is bound as text. extendvalue goes in
						// as a character stream of either the Clob's content or the XStream XML of
						// the cell; other cells use toString, and null stays null.
						if (!vsCols.get(i).getCode().toLowerCase().equals("gathertime")) {
							if (vsCols.get(i).getCode().toLowerCase().equals("extendvalue")) {
								String str = null;

								if (cell instanceof Clob) {
									// Clob positions start at 1, so this reads the whole content.
									str = ((Clob) cell).getSubString(1, (int) ((Clob) cell).length());
								} else {
									// 将对象转换为xml
									str = XStreamUtils.toXML(cell);
								}

								StringReader sr = new StringReader(str);
								stm.setCharacterStream((i + 1), sr, str.length());
							} else {
								stm.setString(i + 1, (null != cell ? cell.toString() : null));
							}

							continue;
						}

						// A null gather time is stored as null; only a non-null value that cannot
						// be converted marks the row as bad.
						if (null == cell) {
							stm.setTimestamp(i + 1, null);
							continue;
						}

						// On conversion failure the row is recorded as exception data and skipped
						// before addBatch. Parameters already set for it are overwritten by the
						// next row.
						Timestamp tTime = getTimestampOfObject(cell);

						if (null != tTime) {
							stm.setTimestamp(i + 1, tTime);
							continue;
						}

						// getExceptionDataMap returns null when the dataset has no gathertime or
						// md5 column. dealExceptionData skips null entries.
						exceptionDatas.add(
								getExceptionDataMap(rowData, "gathertime", vsCols, schemaTimerTaskId, "采集时间转换异常"));
						exception = true;
						break;
					} // 行数据中列遍历完成

					if (exception) {
						continue;
					}

					// The trailing parameters must be bound in the same order their columns were
					// appended when the column list was built.
					int index = vsCols.size() + 1;

					if (isAddId) {
						stm.setString(index, getSynchronizedUUID());
						++index;
					}
					if (isAddSchemaId) {
						stm.setString(index, schemaId);
						++index;
					}
					if (isAddGatherTime) {
						stm.setTimestamp(index, gatherTime);
						++index;
					}
					if (isAddRecordTime) {
						stm.setTimestamp(index, new Timestamp((new Date()).getTime()));
						++index;
					}

					stm.setString(index, schemaTimerTaskId);
					++index;
					// Every row of this call shares batch oldBatch+1. For example, with oldBatch 3
					// all rows get batch 4.
					stm.setLong(index, (oldBatch + 1));
					stm.addBatch();

					// Flushing is keyed on the row index, skipped rows included, and only sends
					// statements; nothing is committed until the end. With 12000 rows the flushes
					// happen at rows 5000 and 10000, and the last 2000 go in the final
					// executeBatch.
					if ((j + 1) % commitNum == 0) {
						int[] executeNum = stm.executeBatch();
						num += executeNum.length;
					}
				}
			}

			// Sends what remains, then commits once, so batches already flushed become visible
			// only now.
			int[] executeNum = stm.executeBatch();
			num += executeNum.length;
			conn.commit();
			conn.setAutoCommit(autoCommit);
			stm.close();
		} catch (SQLException e) {
			closeStatement(stm);
			num = 0;
			exceptionDatas.clear();

			for (Iterator<VSRow> it = vsRows.iterator(); it.hasNext();) {
				List<Object> rowData = it.next().getValues();
				exceptionDatas.add(getExceptionDataMap(rowData, null, vsCols, schemaTimerTaskId,
						"采集数据无法插入实时数据临时表" + tempTable));
			}

			try {
				log.info("采集数据入库失败，开始回滚......");
				if (null != conn) {
					// Rolls back the batches already executed in this transaction, since
					// auto-commit was off.
					conn.rollback();
				}
				log.info("数据回滚完毕......");
			} catch (SQLException e1) {
				log.error("数据回滚失败，请通知管理员......");
				e1.printStackTrace();
			}

			e.printStackTrace();
		} finally {
			if (null != conn) {
				try {
					provider.closeConnection(conn);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		/************************************************
		   *	 把采集实时数据临时表中数据写入到实时数据表并清除更早批次数据*
		   ***********************************************/
		if (num > 0) {
			// Reached only when the insert committed at least one statement; the merge then works
			// on the batch oldBatch+1 just written.
			log.info("定时采集数据结构ID：" + schemaId + "，共" + vsRows.size() + "条记录，插入实时数据临时表" + tempTable);
			mergeTempIntoRealTimeTable(tableName, tempTable, vsCols, schemaId, schemaTimerTaskId, realTimeTableColNum,
					oldBatch);
		} else {
			log.info("当前采集任务" + schemaTimerTaskId + "无采集数据");
		}

		// 插入异常数据
		if (CollectionUtils.isNotEmpty(exceptionDatas)) {
			// Exception rows are written after any merge and through a separate connection,
			// because the one used above is already closed.
			log.info("当前采集任务" + schemaTimerTaskId + "处理异常数据到采集异常表" + exceptionTable);
			dealExceptionData(exceptionDatas);
		}
	}

	/**
	 * @Method: getRealTimeTableColNum
	 * @Description: 获取实时数据表的列数
	 *
	 * @param tableName
	 * @param schemaTimerTaskId
	 */
	private int getRealTimeTableColNum(String tableName, String schemaTimerTaskId) {
		// Uses the column count held by SchemaStoreColumn and goes to iSchemaTableInfoDao only
		// when that count is 0. A table whose info also reports 0 returns 0, which the merge
		// treats as having no value columns.
		int realTimeTableColNum = SchemaStoreColumn.getColumnValueNumOfTable(tableName);

		if (realTimeTableColNum == 0) {
			SchemaTableInfo info = iSchemaTableInfoDao.getSchemaTableInfoByTableName(tableName);

			if (null == info) {
				log.info("定时任务：" + schemaTimerTaskId + "的存储表" + tableName + "列数量信息不能为空");
				return -1;
			}

			if (!info.getCreated()) {
				log.info("尚未建表：" + tableName);
				return -1;
			}

			realTimeTableColNum = info.getColumnValueNum();
		}

		return realTimeTableColNum;
	}

	/**
	 * @Method: getBiggestBatchForSchema
	 * @Description: 获取当前schema的最大批次号，即为最新批次号，如果批次号加1则为新的批次
	 *
	 * @param schemaId
	 * @param tableName
	 * @param conn
	 * @return long
	 */
	private long getBiggestBatchForSchema(String schemaId, String tableName, Connection conn) {
		// Only rows with an md5 count toward the maximum. The table passed in is the temp table.
		// The result is the largest batch, 0 when no row matches, or -1 when the query throws.
		StringBuffer sql = new StringBuffer();
		sql.append("select max(batch) from " + tableName + " where md5 is not null and schemaId = ?");
		PreparedStatement stm = null;
		try {
			stm = conn.prepareStatement(sql.toString());
			stm.setString(1, schemaId);
			ResultSet rs = stm.executeQuery();

			// max() always yields one row, and getLong maps its SQL NULL to 0, so an empty table
			// gives batch 0.
			if (rs.next()) {
				// 如果找到数据，则批次号为查询到的批次号；如果没有查到批次号，则批次号为0
				return rs.getLong(1);
			}

			return 0;
		} catch (SQLException e) {
			log.error("从临时表[{}]中查询schema[{}]的最新批次号失败", tableName, schemaId);
			e.printStackTrace();
		} finally {
			// Runs on every path, including the returns inside try.
			closeStatement(stm);
		}

		return -1;
	}

	// 采集异常数据表名
	private String exceptionTable = "visu_gather_exception";

	/**
	 * @Method: dealExceptionData
	 * @Description: 处理采集过程中出现异常的数据，单独存到异常表中
	 *
	 * @param exceptionDatas
	 */
	private void dealExceptionData(List<Map<String, Object>> exceptionDatas) {
		// Writes each non-null map as one row, reading the upper-case keys set by
		// getExceptionDataMap. Row values and column definitions are stored as XStream XML through
		// character streams. An SQLException is only logged, so the caller carries on as if the
		// write succeeded.
		StringBuffer sql = new StringBuffer();
		sql.append("insert into " + exceptionTable);
		sql.append(" (id, gathertime, timertaskid, columnname, exceptiondata, columnsclob, md5)");
		sql.append(" values (?, ?, ?, ?, ?, ?, ?)");
		ConnectionProvider provider = ((SessionFactoryImplementor) getSessionFactory()).getConnectionProvider();
		Connection conn = null;
		PreparedStatement stm = null;

		try {
			conn = provider.getConnection();
			stm = conn.prepareStatement(sql.toString());

			int i;
			int num = 0;
			for (i = 0; i < exceptionDatas.size(); ++i) {
				Map<String, Object> map = exceptionDatas.get(i);

				if (map != null) {
					// ID, TIMERTASKID and MD5 are read through toString, so those entries must be
					// non-null.
					stm.setString(1, map.get("ID").toString());

					if (map.get("GATHERTIME") instanceof Timestamp) {
						stm.setTimestamp(2, (Timestamp) map.get("GATHERTIME"));
					} else {
						stm.setTimestamp(2, null);
					}

					stm.setString(3, map.get("TIMERTASKID").toString());
					stm.setString(4, (null != map.get("COLUMNNAME") ? map.get("COLUMNNAME").toString() : null));
					String str = XStreamUtils.toXML((List<?>) map.get("EXCEPTIONDATA"));
					StringReader sr = new StringReader(str);
					stm.setCharacterStream(5, sr, str.length());
					String colStr = XStreamUtils.toXML((List<?>) map.get("COLUMNSCLOB"));
					sr = new StringReader(colStr);
					stm.setCharacterStream(6, sr, colStr.length());
					stm.setString(7, map.get("MD5").toString());
					stm.addBatch();

					// The flush interval counts null entries too, because i indexes the whole
					// list.
					if ((i + 1) % commitNum == 0) {
						int[] executeNum = stm.executeBatch();
						num += executeNum.length;
					}
				}
			}

			int[] executeNum = stm.executeBatch();
			num += executeNum.length;
			log.info("向采集异常表" + exceptionTable + "插入" + num + "条数据");
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeStatement(stm);
			if (null != conn) {
				try {
					provider.closeConnection(conn);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @Method: getExceptionDataMap
	 * @Description: 组装处理采集异常信息的数据
	 *
	 * @param rowData   每行值数据
	 * @param columnName    有异常的列字段名
	 * @param vsCols    每行值数据对应的列定义集合
	 * @param schemaTimerTaskId 定时任务ID,外键
	 * @param message   异常信息
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getExceptionDataMap(List<Object> rowData, String columnName, List<VSColumn> vsCols,
			String schemaTimerTaskId, String message) {
		// Both a gathertime and an md5 column must exist in the dataset, otherwise null is
		// returned. GATHERTIME is kept only if the cell is already a Timestamp, so for a gather
		// time that failed conversion it is stored as null.
		log.error("定时采集任务" + schemaTimerTaskId + "列" + columnName + "数据异常：" + message);

		// The lookup ignores case, so codes like "gatherTime" and "GATHERTIME" both match.
		int gatherTimeNum = getColNumFromVsCols(vsCols, "GATHERTIME"); // 采集时间所在列数
		int md5Num = getColNumFromVsCols(vsCols, "MD5"); // MD5所在列数

		if (gatherTimeNum != -1 && md5Num != -1) {
			Map<String, Object> data = new HashMap<>();
			data.put("ID", getSynchronizedUUID());
			data.put("GATHERTIME",
					(rowData.get(gatherTimeNum) instanceof Timestamp ? (Timestamp) rowData.get(gatherTimeNum) : null));
			data.put("TIMERTASKID", schemaTimerTaskId);
			data.put("COLUMNNAME", columnName);
			data.put("EXCEPTIONDATA", rowData);
			data.put("COLUMNSCLOB", vsCols);
			data.put("MD5", (String) rowData.get(md5Num));
			return data;
		}

		log.error("找不到指定的列");
		return null;
	}

	/**
	 * @Method: getColNumFromVsCols
	 * @Description: 获取指定列名在列定义中的位置，找不到时返回-1
	 *
	 * @param vsCols    数据集中定义的列
	 * @param colName   列名
	 * @return int  该列所在列数
	 */
	private int getColNumFromVsCols(List<VSColumn> vsCols, String colName) {
		// Returns the first matching index, comparing both names in upper case.
		for (int i = 0; i < vsCols.size(); ++i) {
			if (vsCols.get(i).getCode().toUpperCase().equals(colName.toUpperCase())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @Method: getSynchronizedUUID
	 * @Description: 生成UUID
	 *
	 * @return String 生成的UUID
	 */
	private String getSynchronizedUUID() {
		return GenerateKeyUtil.genUniqueUUID();
	}

	/**
	 * @Method: getTimestampOfObject
	 * @Description: 将对象转换为Timestamp(时间戳)
	 *
	 * @param obj   需要转换的对象
	 * @return Timestamp
	 */
	private Timestamp getTimestampOfObject(Object obj) {
		// A Timestamp is rebuilt from its toString form, which gives an equal value. Any other
		// object goes through DateConvertUtils. A null date or any thrown exception yields null,
		// and the caller treats null as a conversion failure.
		if (obj instanceof Timestamp) {
			return Timestamp.valueOf(obj.toString());
		}

		// TODO: 这里可以加入更多的部分，支持更多时间类型的转换
		try {
			Date date = DateConvertUtils.object2Date(obj, true);

			if (null == date) {
				return null;
			}

			return new Timestamp(date.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @Method: mergeTempIntoRealTimeTable
	 * @Description: 把采集数据临时表中的数据批量写入到实时数据表
	 *
	 * @param realTimeTableName 实时数据表名称
	 * @param tempTableName 临时表名称
	 * @param vsCols    采集过来的数据的列定义
	 * @param schemaId  定时任务所属的数据结构ID
	 * @param schemaTimerTaskId 定时任务ID
	 * @param realTimeTableColNum   实时数据表列数
	 * @param oldBatch  上一次批量的批次号
	 * @return void
	 */
	private void mergeTempIntoRealTimeTable(String realTimeTableName, String tempTableName, List<VSColumn> vsCols,
			String schemaId, String schemaTimerTaskId, int realTimeTableColNum, long oldBatch) {
		// Copies the new batch from the temp table into the real-time table with one INSERT ...
		// SELECT, then deletes temp rows older than oldBatch. If the copy fails, the batch goes to
		// visu_gather_value_exception instead. Errors are logged and not rethrown.
		ConnectionProvider provider = ((SessionFactoryImplementor) getSessionFactory()).getConnectionProvider();
		Connection conn = null;

		try {
			conn = provider.getConnection();
			PreparedStatement stm = null;
			PreparedStatement statement = null;
			PreparedStatement exceptionStm = null;
			StringBuffer insertSql = new StringBuffer();
			StringBuffer deleteSql = new StringBuffer();
			long newBatch = oldBatch + 1;

			/*
			 * 从临时表中把不重复的数据插入到实时数据表中
			 */
			insertSql.append("insert into " + realTimeTableName + " (id, schemaid, gathertime, recordtime");
			// With a column count of 0, only id, schemaid, gathertime and recordtime are copied
			// and extendvalue is left out. Otherwise the value columns come from SchemaStoreColumn
			// for that count.
			insertSql.append(realTimeTableColNum == 0 ? ")"
					: (", " + SchemaStoreColumn.getColumnValueStrWithComma(realTimeTableColNum) + ", extendvalue)"));
			insertSql.append(" select c.id, c.schemaid, c.gathertime, c.recordtime");
			insertSql.append(realTimeTableColNum == 0 ? ""
					: (", " + SchemaStoreColumn.getColumnValueStrWithAliasAndComma(realTimeTableColNum, "c")
							+ ", c.extendvalue"));

			// On the first batch (oldBatch 0) every batch-1 row of the schema is copied with no
			// md5 or task filter. Later, only rows of the new batch with a non-null md5 absent
			// from the previous batch of the same schema and task are copied. With oldBatch 3,
			// batch-4 rows whose md5 appears in batch 3 are skipped.
			if (oldBatch == 0) {
				insertSql.append(
						" from " + tempTableName + " c where batch = " + newBatch + " and schemaId = ?");
			} else {
				insertSql.append(" from " + tempTableName + " c where md5 not in (");
				insertSql.append("select md5 from " + tempTableName + " where md5 is not null and batch = " + oldBatch
						+ " and schemaId = ? and timertaskid = ?)");
				insertSql.append(" and md5 is not null and batch = " + newBatch
						+ " and schemaId = ? and timertaskid = ?");
			}

			/*
			 * 清除采集数据临时表中定时任务相关数据
			 * 这里只清除批次号小于上一批次号的数据，避免当前执行引擎未入库的数据被删除
			 */
			deleteSql.append("delete from " + tempTableName);
			deleteSql.append(
					" where batch < " + oldBatch + " and schemaId = ? and timerTaskId = ?");

			int num = 0;

			// The delete is prepared first but executed after the insert, so the previous batch
			// still exists while the md5 subquery reads it.
			try {
				statement = conn.prepareStatement(deleteSql.toString());
				statement.setString(1, schemaId);
				statement.setString(2, schemaTimerTaskId);
				stm = conn.prepareStatement(insertSql.toString());
				// The number of placeholders depends on the oldBatch branch above;
				// bindMergeInsertParams binds either one or four.
				bindMergeInsertParams(stm, oldBatch, schemaId, schemaTimerTaskId);
				num = stm.executeUpdate();
				log.info("合并实时数据临时表" + tempTableName + "中的非重复数据至实时数据表" + realTimeTableName + "，共" + num + "条记录");
				num = statement.executeUpdate();
				log.info("清除实时数据临时表" + tempTableName + "中定时任务ID为" + schemaTimerTaskId + "，数据结构ID为" + schemaId
						+ "，批次号小于" + oldBatch + "的数据记录" + "，共" + num + "条记录");
			} catch (Exception e) {
				// 有异常，则将整个批次中采集的数据均插入到异常数据表中
				StringBuffer exceptionSql = new StringBuffer();
				String gatherValueExceptionTable = "visu_gather_value_exception";
				exceptionSql.append(
						"insert into " + gatherValueExceptionTable + " (id, schemaid, gathertime, recordtime");
				exceptionSql.append(realTimeTableColNum == 0 ? ")"
						: (", " + SchemaStoreColumn.getColumnValueStrWithComma(realTimeTableColNum)
								+ ", extendvalue, md5)"));
				exceptionSql.append(" select c.id, c.schemaid, c.gathertime, c.recordtime");
				exceptionSql.append(realTimeTableColNum == 0 ? ""
						: (", " + SchemaStoreColumn.getColumnValueStrWithAliasAndComma(realTimeTableColNum, "c")
								+ ", c.extendvalue, c.md5"));
				exceptionSql.append(" from " + tempTableName + " c where batch = " + newBatch + " and timerTaskId = ?");
				exceptionSql.append(" and schemaId = ?");
				exceptionStm = conn.prepareStatement(exceptionSql.toString());
				exceptionStm.setString(1, schemaTimerTaskId);
				exceptionStm.setString(2, schemaId);
				num = exceptionStm.executeUpdate();
				// statement is still null when the failure happened while preparing the delete
				// itself.
				if (null != statement) {
					statement.executeUpdate();
				}
				log.error("向实时数据表" + realTimeTableName + "插入数据失败，将表中数据转入异常数据表" + gatherValueExceptionTable + "，共"
						+ num + "条记录");
				e.printStackTrace();
			} finally {
				closeStatement(exceptionStm);
				closeStatement(statement);
				closeStatement(stm);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != conn) {
				try {
					provider.closeConnection(conn);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @Method: getColumnValueNullConditions
	 * @Description: 为tableAlias对应的表生成条件：采集列定义未覆盖的实时数据列均为空
	 *
	 * @param vsCols    采集过来的数据的列定义
	 * @param table 表名
	 * @param tableAlias    表的别名
	 * @return String
	 */
	private String getColumnValueNullConditions(List<VSColumn> vsCols, String table, String tableAlias) {
		// Counts the dataset codes that start with columnvalue, then emits an "alias.columnvalueN
		// is null and " clause for each number from that count up to the table's total. Each
		// clause ends in "and ", so the caller must follow the string with another predicate.
		int num = 0;
		for (Iterator<VSColumn> it = vsCols.iterator(); it.hasNext();) {
			String colName = it.next().getCode().toLowerCase();
			if (colName.startsWith("columnvalue")) {
				++num;
			}
		}

		StringBuffer condition = new StringBuffer();
		int columnValueSum = SchemaStoreColumn.getColumnValueNumOfTable(table);

		for (int i = num; i <= columnValueSum; ++i) {
			condition.append("" + tableAlias + ".columnvalue" + i + " is null and ");
		}

		return condition.toString();
	}

	/**
	 * @Method: getConditionByCol
	 * @Description:   两个表中相同schemaid的所有列相等
	 *
	 * @param vsCols    用来匹配的列
	 * @param tableA    表A
	 * @param tableB    表B
	 * @return String
	 */
	private String getConditionByCol(List<VSColumn> vsCols, String tableA, String tableB) {
		// Builds a join condition with equality on every columnvalue code, followed by equal
		// schemaid. Codes [columnvalue1, md5] with tables a and b give "(a.columnvalue1 =
		// b.columnvalue1) and (a.schemaid = b.schemaid)".
		StringBuffer columnValues = new StringBuffer();
		for (Iterator<VSColumn> it = vsCols.iterator(); it.hasNext();) {
			String colName = it.next().getCode().toLowerCase();
			if (colName.startsWith("columnvalue")) {
				columnValues.append("(" + tableA + "." + colName + " = " + tableB + "." + colName + ") and ");
			}
		}

		StringBuffer condition = new StringBuffer();
		condition.append(columnValues);
		condition.append("(" + tableA + ".schemaid = " + tableB + ".schemaid)");

		return condition.toString();
	}

	/**
	 * @Method: expandTimingGatherTablesColumn
	 * @Description: 批量增加定时采集数据临时表和异常表的列。
	 *
	 * @param tables    需要扩容的表
	 * @param maxNum    最大的列数量
	 */
	@Override
	public void expandTimingGatherTablesColumn(List<VSTable> tables, int maxNum) {
		// For each table, adds the columns numbered from its current count+1 up to maxNum. A table
		// with count 3, maxNum 5, type varchar and length 200 gets "alter table T add columnvalue4
		// varchar(200) null" and the same for columnvalue5. When no table is short of columns, no
		// SQL runs, but auto-commit is still set and restored.
		List<String> sqlsList = new ArrayList<>(); // 需要执行的sql
		boolean autoCommit = true;
		Exception failure = null;

		try {
			// If reading the flag fails, autoCommit keeps its default of true, and true is what
			// gets restored below.
			autoCommit = iBaseJdbcDao.getCurrConnection().getAutoCommit(); // 保存当前连接的自动提交状态
			iBaseJdbcDao.getCurrConnection().setAutoCommit(true);
		} catch (Exception e) {
			log.error("获取当前连接自动提交类型失败");
			e.printStackTrace();
		}

		for (VSTable table : tables) {
			String columnType = table.getColumnValueType();
			int columnLength = table.getColumnValueLength();
			for (int i = table.getColumnValueCount() + 1; i <= maxNum; ++i) {
				// The placeholders are replaced as plain text, so table name, type and length go
				// into the statement as given.
				String sql = "alter table :table add :column :dbColType(:length) null";
				sql = sql.replace(":table", table.getName());
				sql = sql.replace(":column", "columnvalue" + i);
				sql = sql.replace(":dbColType", columnType);
				sql = sql.replace(":length", String.valueOf(columnLength));
				sqlsList.add(sql);
			}
		}

		if (CollectionUtils.isNotEmpty(sqlsList)) {
			String[] sqlsArray = new String[sqlsList.size()];

			try {
				// Serialises the ALTER batches of all instances of this class within one JVM. A
				// failure is logged and rethrown after the auto-commit state is restored, and
				// statements already applied stay applied.
				synchronized (TimingGatherDaoImpl.class) {
					iBaseJdbcDao.batchUpdate(sqlsList.toArray(sqlsArray));
				}
			} catch (Exception e) {
				log.error("扩容采集数据临时表和异常表失败");
				e.printStackTrace();
				failure = e;
			}
		}

		try {
			iBaseJdbcDao.getCurrConnection().setAutoCommit(autoCommit);
		} catch (Exception e) {
			log.error("修改当前连接自动提交类型失败");
			e.printStackTrace();
		}

		if (null != failure) {
			throw new IllegalStateException("扩容采集数据临时表和异常表失败", failure);
		}
	}

	/**
	 * Does nothing for num below 1. Otherwise, a fixed range deletes temp rows gathered before the
	 * fixed time. An interval range deletes rows inside any closed interval: two intervals give
	 * "((gathertime >= ? and gathertime <= ?) or (gathertime >= ? and gathertime <= ?)) and
	 * schemaId = ?", with timestamps bound to 1-4 and the schema id to 5.
	 */
	@Override
	public void cleanTimingGatherTempData(long num, SchemaBaseInfo schema, TimeRangeDto timeRangeDto)
			throws DataAccessException, SQLException {
		if (num < 1) {
			return;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("delete from visu_gather_value_temp");
		sql.append(" where ");

		if (timeRangeDto.isFixed()) {
			sql.append("gathertime < ?");
		} else {
			sql.append("(");

			for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
				sql.append("(gathertime >= ? and gathertime <= ?)");
				sql.append(" or ");
			}

			// Cuts the trailing " or " (four characters) left by the loop.
			sql.delete(sql.length() - 4, sql.length());
			sql.append(")");
		}

		sql.append(" and schemaId = ?");
		// The statement is closed here but the connection is not; it belongs to iBaseJdbcDao.
		PreparedStatement stm = iBaseJdbcDao.getCurrConnection().prepareStatement(sql.toString());

		if (timeRangeDto.isFixed()) {
			stm.setTimestamp(1, new Timestamp(timeRangeDto.getFixed().getTime()));
			stm.setString(2, schema.getId());
		} else {
			int i = 1;

			for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
				stm.setTimestamp(i, new Timestamp(dto.getStart().getTime()));
				++i;
				stm.setTimestamp(i, new Timestamp(dto.getEnd().getTime()));
				++i;
			}
			stm.setString(i, schema.getId());
		}

		int cleanNum;
		try {
			cleanNum = stm.executeUpdate();
		} finally {
			stm.close();
		}
		log.info("转存或清除存储表中数据时，清理采集临时表中schema[{}]相关数据[{}]条", schema.getId(), cleanNum);
	}

	@Autowired
	public void setiSchemaTableInfoDao(ISchemaTableInfoDao iSchemaTableInfoDao) {
		this.iSchemaTableInfoDao = iSchemaTableInfoDao;
	}

	@Autowired
	public void setiBaseJdbcDao(IBaseJdbcDao iBaseJdbcDao) {
		this.iBaseJdbcDao = iBaseJdbcDao;
	}

	/**
	 * 去掉采集临时表中已存在的md5，返回剩余的md5列表
	 * @param md5list	md5字符串，以逗号分隔
	 * @param schemaId	结构ID
	 * @return
	 */
	@Override
	public List<String> removeDuplicateRecordByMD5(String md5list, String schemaId) {
		// Loads the distinct md5 values of the schema from the shared temp table and returns the
		// input entries not among them, in input order. Input "a,b,c" with b already stored
		// returns [a, c]. Repeated input values are kept unless they are stored.
		String[] num = md5list.split(",");
		int q = num.length;
		int number = 900;

		// 记录执行时间
		long start = System.currentTimeMillis();

		StringBuilder validate = new StringBuilder();
		validate.append("select md5 ");
		validate.append("from ");
		validate.append(tempTable);
		validate.append(" where schemaid = ?");
		validate.append(" group by md5 ");
		// group by makes the md5 list distinct; the HashSet gives constant-time lookups for
		// removeAll.
		List<String> ls = this.createSQLQuery(validate.toString()).setString(0, schemaId).list();
		HashSet<String> hs = new HashSet<>();
		hs.addAll(ls);
		ArrayList<String> tempmd5 = new ArrayList<>();
		for (int i = 0; i < q; i++) {
			tempmd5.add(num[i]);
		}
		ArrayList<String> c = (ArrayList<String>) tempmd5.clone();
		// removeAll drops every occurrence of a stored md5, not just the first.
		c.removeAll(hs);
		log.info("采集SchemaID[{}]，共[{}]条数据， 共耗时[{}ms]",schemaId,q,(System.currentTimeMillis() - start));
		return c;
	}

	/**
	 * Same deletion as the overload above, aimed at the per-table temp table named realTimeTable +
	 * "_gatherTemp".
	 */
	@Override
	public void cleanTimingGatherTempData(long num, SchemaBaseInfo schema, TimeRangeDto timeRangeDto, String realTimeTable) throws DataAccessException, SQLException {
		if (num < 1) {
			return;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("delete from "+realTimeTable+"_gatherTemp");
		sql.append(" where ");

		if (timeRangeDto.isFixed()) {
			sql.append("gathertime < ?");
		} else {
			sql.append("(");
			for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
				sql.append("(gathertime >= ? and gathertime <= ?)");
				sql.append(" or ");
			}
			sql.delete(sql.length() - 4, sql.length());
			sql.append(")");
		}

		sql.append(" and schemaId = ?");
		PreparedStatement stm = iBaseJdbcDao.getCurrConnection().prepareStatement(sql.toString());

		if (timeRangeDto.isFixed()) {
			stm.setTimestamp(1, new Timestamp(timeRangeDto.getFixed().getTime()));
			stm.setString(2, schema.getId());
		} else {
			int i = 1;
			for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
				stm.setTimestamp(i, new Timestamp(dto.getStart().getTime()));
				++i;
				stm.setTimestamp(i, new Timestamp(dto.getEnd().getTime()));
				++i;
			}
			stm.setString(i, schema.getId());
		}

		int cleanNum;
		try {
			cleanNum = stm.executeUpdate();
		} finally {
			stm.close();
		}
		log.info("转存或清除存储表中数据时，清理采集临时表中schema[{}]相关数据[{}]条", schema.getId(), cleanNum);
	}

	/**
	 * Same md5 filtering as the overload above, read from realTimeTable + "_gatherTemp".
	 */
	@Override
	public List<String> removeDuplicateRecordByMD5(String md5list, String schemaId, String realTimeTable) {
		String[] num = md5list.split(",");
		int q = num.length;
		int number = 900;

		// 记录执行时间
		long start = System.currentTimeMillis();

		StringBuilder validate = new StringBuilder();
		validate.append("select md5 ");
		validate.append("from ");
		validate.append(realTimeTable+"_gatherTemp");
		validate.append(" where schemaid = ?");
		validate.append(" group by md5 ");
		List<String> ls = this.createSQLQuery(validate.toString()).setString(0, schemaId).list();
		HashSet<String> hs = new HashSet<>();
		hs.addAll(ls);
		ArrayList<String> tempmd5 = new ArrayList<>();
		for (int i = 0; i < q; i++) {
			tempmd5.add(num[i]);
		}
		ArrayList<String> c = (ArrayList<String>) tempmd5.clone();
		c.removeAll(hs);
		log.info("采集SchemaID[{}]，共[{}]条数据， 共耗时[{}ms]",schemaId,q,(System.currentTimeMillis() - start));
		return c;
	}

	/**
	 * Follows the same insert, commit, merge and exception flow as batchSaveTableValue, with three
	 * differences. It writes to the per-table temp table, it skips the column-count lookup, and it
	 * binds cells by declared data type rather than by column name.
	 */
	@Override
	public void newBatchSaveTableValue(VSDataset vsDataset, String tableName, String schemaId, String schemaTimerTaskId) {
		if (null == vsDataset || !CollectionUtils.isNotEmpty(vsDataset.getColumns())
				|| !CollectionUtils.isNotEmpty(vsDataset.getRows()) || !StringUtil.isNotNullOrTrimEmpty(tableName)) {
			return;
		}

		// 记录任务开始时间
		Map<String, Timestamp> time = new HashMap<>();
		time.put("startTime", new Timestamp((new Date()).getTime()));
		time.put("endTime", null);
		jobTimes.put(schemaTimerTaskId, time);

		int num = 0;
		List<Map<String, Object>> exceptionDatas = new ArrayList<>();
		List<VSColumn> vsCols = vsDataset.getColumns();
		List<VSRow> vsRows = vsDataset.getRows();
		long oldBatch = 0;
		// This local name hides the shared tempTable field, so the batch query, the insert, the
		// failure message and the merge all use the per-table table. Exception rows still go to
		// the shared exceptionTable.
		String tempTable = tableName+"_gatherTemp";
		ConnectionProvider provider = ((SessionFactoryImplementor) getSessionFactory()).getConnectionProvider();
		Connection conn = null;
		PreparedStatement stm = null;

		try {
			conn = provider.getConnection();

			// 查询当前结构最大的一个批次号
			oldBatch = getBiggestBatchForSchema(schemaId, tempTable, conn);

			if (oldBatch == -1) {
				// 查询批次号失败
				return;
			}

			// 插入到采集实时数据临时表
			StringBuffer colCodes = new StringBuffer();
			StringBuffer questionMarks = new StringBuffer();
			boolean isAddId = true;
			boolean isAddSchemaId = true;
			boolean isAddGatherTime = true;
			boolean isAddRecordTime = true;
			Timestamp gatherTime = new Timestamp((new Date()).getTime());

			for (Iterator<VSColumn> it = vsCols.iterator(); it.hasNext();) {
				VSColumn col = it.next();

				if (col.getCode().toLowerCase().equals("schemaid") && isAddSchemaId) {
					isAddSchemaId = false;
				}

				if (col.getCode().toLowerCase().equals("gathertime") && isAddGatherTime) {
					isAddGatherTime = false;
				}

				colCodes.append(col.getCode() + ", ");
				questionMarks.append("?, ");
			}

			if (isAddId) {
				colCodes.append("id, ");
				questionMarks.append("?, ");
			}

			if (isAddSchemaId) {
				colCodes.append("schemaid, ");
				questionMarks.append("?, ");
			}

			if (isAddGatherTime) {
				colCodes.append("gathertime, ");
				questionMarks.append("?, ");
			}

			if (isAddRecordTime) {
				colCodes.append("recordtime, ");
				questionMarks.append("?, ");
			}

			colCodes.append("timertaskid, batch, ");
			questionMarks.append("?, ?, ");
			colCodes.delete(colCodes.length() - 2, colCodes.length());
			questionMarks.delete(questionMarks.length() - 2, questionMarks.length());

			StringBuffer sql = new StringBuffer();
			sql.append("insert into " + tempTable + " (" + colCodes.toString() + ")");
			sql.append(" values (" + questionMarks.toString() + ")");

			// 最多保存5000条，提交一次
			boolean autoCommit = false;
			Timestamp startTime = null;
			Timestamp endTime = null;
			stm = conn.prepareStatement(sql.toString());
			autoCommit = conn.getAutoCommit();
			conn.setAutoCommit(false);
			boolean exception = false; // 当前单元格是否有异常

			for (int j = 0; j < vsRows.size(); j++) {
				exception = false;
				List<Object> rowData = vsRows.get(j).getValues();

				if (CollectionUtils.isNotEmpty(rowData)) {
					for (int i = 0; i < vsCols.size(); i++) {
						Object cell = rowData.get(i);

						if (!vsCols.get(i).getCode().toLowerCase().equals("gathertime")) {
							// 数据类型8按大文本写入，2按字符串写入，其余直接写入对象
							if (vsCols.get(i).getDataTypeInteger() == 8) {
								String str = null;

								if (cell instanceof Clob) {
									str = ((Clob) cell).getSubString(1, (int) ((Clob) cell).length());
								} else {
									// 将对象转换为xml
									str = XStreamUtils.toXML(cell);
								}

								StringReader sr = new StringReader(str);
								stm.setCharacterStream((i + 1), sr, str.length());
							} else if (vsCols.get(i).getDataTypeInteger() == 2) {
								stm.setString(i + 1, (null != cell ? cell.toString() : null));
							} else {
								// Any other data type is handed to the driver as-is, so its
								// mapping decides how the value is stored.
								stm.setObject(i + 1, cell);
							}

							continue;
						}

						if (null == cell) {
							stm.setTimestamp(i + 1, null);
							continue;
						}

						Timestamp tTime = getTimestampOfObject(cell);

						if (null != tTime) {
							stm.setTimestamp(i + 1, tTime);
							continue;
						}

						exceptionDatas.add(
								getExceptionDataMap(rowData, "gathertime", vsCols, schemaTimerTaskId, "采集时间转换异常"));
						exception = true;
						break;
					} // 行数据中列遍历完成

					if (exception) {
						continue;
					}

					int index = vsCols.size() + 1;

					if (isAddId) {
						stm.setString(index, getSynchronizedUUID());
						++index;
					}
					if (isAddSchemaId) {
						stm.setString(index, schemaId);
						++index;
					}
					if (isAddGatherTime) {
						stm.setTimestamp(index, gatherTime);
						++index;
					}
					if (isAddRecordTime) {
						stm.setTimestamp(index, new Timestamp((new Date()).getTime()));
						++index;
					}

					stm.setString(index, schemaTimerTaskId);
					++index;
					stm.setLong(index, (oldBatch + 1));
					stm.addBatch();

					if ((j + 1) % commitNum == 0) {
						int[] executeNum = stm.executeBatch();
						num += executeNum.length;
					}
				}
			}

			int[] executeNum = stm.executeBatch();
			num += executeNum.length;
			conn.commit();
			conn.setAutoCommit(autoCommit);
			stm.close();
		} catch (SQLException e) {
			closeStatement(stm);
			num = 0;
			exceptionDatas.clear();

			for (Iterator<VSRow> it = vsRows.iterator(); it.hasNext();) {
				List<Object> rowData = it.next().getValues();
				exceptionDatas.add(getExceptionDataMap(rowData, null, vsCols, schemaTimerTaskId,
						"采集数据无法插入实时数据临时表" + tempTable));
			}

			try {
				log.info("采集数据入库失败，开始回滚......");
				if (null != conn) {
					conn.rollback();
				}
				log.info("数据回滚完毕......");
			} catch (SQLException e1) {
				log.error("数据回滚失败，请通知管理员......");
				e1.printStackTrace();
			}

			e.printStackTrace();
		} finally {
			if (null != conn) {
				try {
					provider.closeConnection(conn);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		/************************************************
		 *	 把采集实时数据临时表中数据写入到实时数据表并清除更早批次数据*
		 ***********************************************/
		if (num > 0) {
			log.info("定时采集数据结构ID：" + schemaId + "，共" + vsRows.size() + "条记录，插入实时数据临时表" + tempTable);
			// The metadata-driven overload is used, so the column lists come from the database
			// rather than from a stored count.
			mergeTempIntoRealTimeTable(tableName, tempTable, vsCols, schemaId, schemaTimerTaskId, oldBatch);
		} else {
			log.info("当前采集任务" + schemaTimerTaskId + "无采集数据");
		}

		// 插入异常数据
		if (CollectionUtils.isNotEmpty(exceptionDatas)) {
			log.info("当前采集任务" + schemaTimerTaskId + "处理异常数据到采集异常表" + exceptionTable);
			dealExceptionData(exceptionDatas);
		}
	}

	/**
	 * Works like the counted overload, but takes both column lists from JDBC metadata. The
	 * real-time table's columns are selected as c.<name> from the temp table, so every such column
	 * must also exist there by the same name. Columns ID, SCHEMAID, MD5 give "insert into T
	 * (ID,SCHEMAID,MD5) select c.ID,c.SCHEMAID,c.MD5 from T_gatherTemp c ...".
	 */
	private void mergeTempIntoRealTimeTable(String realTimeTableName, String tempTableName, List<VSColumn> vsCols,
			String schemaId, String schemaTimerTaskId, long oldBatch) {
		ConnectionProvider provider = ((SessionFactoryImplementor) getSessionFactory()).getConnectionProvider();
		Connection conn = null;

		try {
			conn = provider.getConnection();
			PreparedStatement stm = null;
			PreparedStatement statement = null;
			PreparedStatement exceptionStm = null;
			StringBuffer insertSql = new StringBuffer();
			StringBuffer deleteSql = new StringBuffer();
			long newBatch = oldBatch + 1;

			/*
			 * 从临时表中把不重复的数据插入到实时数据表中
			 */
			insertSql.append("insert into " + realTimeTableName + " ("+getColumnValueStrWithComma(conn, realTimeTableName)+")");
			insertSql.append(" select "+getColumnValueStrWithAliasAndComma(conn, realTimeTableName, "c"));
			if (oldBatch == 0) {
				insertSql.append(" from " + tempTableName + " c where batch = " + newBatch + " and schemaId = ?");
			} else {
				insertSql.append(" from "+tempTableName+" c where md5 not in (");
				insertSql.append("select md5 from "+tempTableName+" where md5 is not null and batch = "+oldBatch+
						" and schemaId = ? and timertaskid = ?)");
				insertSql.append(" and md5 is not null and batch = "+newBatch
						+" and schemaId = ? and timertaskid = ?");
			}

			/*
			 * 清除采集数据临时表中定时任务相关数据
			 * 这里只清除批次号小于上一批次号的数据，避免当前执行引擎未入库的数据被删除
			 */
			deleteSql.append("delete from "+tempTableName);
			deleteSql.append(" where batch < "+oldBatch+" and schemaId = ? and timerTaskId = ?");

			int num = 0;

			try {
				statement = conn.prepareStatement(deleteSql.toString());
				statement.setString(1, schemaId);
				statement.setString(2, schemaTimerTaskId);
				stm = conn.prepareStatement(insertSql.toString());
				bindMergeInsertParams(stm, oldBatch, schemaId, schemaTimerTaskId);
				num = stm.executeUpdate();
				log.info("合并实时数据临时表"+tempTableName+"中的非重复数据至实时数据表"+realTimeTableName+"，共"+num+"条记录");
				num = statement.executeUpdate();
				log.info("清除实时数据临时表"+tempTableName+"中定时任务ID为"+schemaTimerTaskId
						+"，数据结构ID为"+schemaId+"，批次号小于"+oldBatch+"的数据记录"
						+"，共"+num+"条记录");
			} catch (Exception e) {
				// 有异常，则将整个批次中采集的数据均插入到异常数据表中
				StringBuffer exceptionSql = new StringBuffer();
				// The exception table's columns are also read from metadata, and each must exist
				// in the temp table by the same name.
				String gatherValueExceptionTable = realTimeTableName+"_GatherException";
				exceptionSql.append("insert into "+gatherValueExceptionTable
						+" ("+getColumnValueStrWithComma(conn, gatherValueExceptionTable)+")");
				exceptionSql.append(" select "
						+getColumnValueStrWithAliasAndComma(conn, gatherValueExceptionTable, "c"));
				exceptionSql.append(" from "+tempTableName+" c where batch = "
						+newBatch+" and timerTaskId = ?");
				exceptionSql.append(" and schemaId = ?");
				exceptionStm = conn.prepareStatement(exceptionSql.toString());
				exceptionStm.setString(1, schemaTimerTaskId);
				exceptionStm.setString(2, schemaId);
				num = exceptionStm.executeUpdate();
				if (null != statement) {
					statement.executeUpdate();
				}
				log.error("向实时数据表"+realTimeTableName+"插入数据失败，将表中数据转入异常数据表"+
						gatherValueExceptionTable+"，共"+num+"条记录");
				e.printStackTrace();
			} finally {
				closeStatement(exceptionStm);
				closeStatement(statement);
				closeStatement(stm);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != conn) {
				try {
					provider.closeConnection(conn);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Matches the placeholders of the merge INSERT. It binds one schema id when oldBatch is 0, and
	 * otherwise binds subquery schema, subquery task, outer schema and outer task, in that order.
	 */
	private void bindMergeInsertParams(PreparedStatement stm, long oldBatch, String schemaId,
			String schemaTimerTaskId) throws SQLException {
		stm.setString(1, schemaId);
		if (oldBatch != 0) {
			stm.setString(2, schemaTimerTaskId);
			stm.setString(3, schemaId);
			stm.setString(4, schemaTimerTaskId);
		}
	}

	/**
	 * Accepts null and only logs a close failure, so it can be called from finally blocks without
	 * masking an earlier exception.
	 */
	private void closeStatement(Statement stm) {
		if (null != stm) {
			try {
				stm.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins the COLUMN_NAME field (result column 4) of every column that metadata lists for the
	 * table. An SQLException or an unknown table yields an empty string.
	 */
	private String getColumnValueStrWithComma(Connection conn, String tableName) {
		StringBuffer columns = new StringBuffer();
		ResultSet rs = null;

		try {
			DatabaseMetaData meta = conn.getMetaData();
			String user = null;
			// The product name must equal "Oracle" exactly. Oracle stores unquoted names in upper
			// case, so the name is upper-cased and the lookup is restricted to the connected
			// user's schema; other stores that keep names in upper case (H2) get the name
			// upper-cased too. Elsewhere a null schema pattern means no schema filter.
			if (meta.getDatabaseProductName().equals("Oracle")) {
				user = meta.getUserName();
				tableName = tableName.toUpperCase();
			} else if (meta.storesUpperCaseIdentifiers()) {
				tableName = tableName.toUpperCase();
			}
			rs = meta.getColumns(null, user, tableName, "%");

			while (rs.next()) {
				columns.append(","+rs.getString(4));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != rs) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// Removes the leading comma added before the first name.
		if (columns.length() > 0) {
			columns.delete(0, 1);
		}

		return columns.toString();
	}

	/**
	 * Same lookup as getColumnValueStrWithComma with each name prefixed by the alias. Both read
	 * the same metadata, so for one table the two lists line up: ",c.ID,c.MD5" becomes
	 * "c.ID,c.MD5".
	 */
	private String getColumnValueStrWithAliasAndComma(Connection conn, String tableName, String tableAlias) {
		StringBuffer columns = new StringBuffer();
		ResultSet rs = null;

		try {
			DatabaseMetaData meta = conn.getMetaData();
			String user = null;
			// Uses the same product check and upper-casing as getColumnValueStrWithComma, so both
			// methods resolve the same table.
			if (meta.getDatabaseProductName().equals("Oracle")) {
				user = meta.getUserName();
				tableName = tableName.toUpperCase();
			} else if (meta.storesUpperCaseIdentifiers()) {
				tableName = tableName.toUpperCase();
			}
			rs = meta.getColumns(null, user, tableName, "%");

			while (rs.next()) {
				columns.append(","+tableAlias+"."+rs.getString(4));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != rs) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		if (columns.length() > 0) {
			columns.delete(0, 1);
		}

		return columns.toString();
	}

}
