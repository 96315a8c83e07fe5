/*
 * Moves rows of a schema's storage table into per-year history tables, logs each move in
 * VISU_HISTORY_DUMPLOG, and deletes storage rows up to a cutoff. dumpDataToHistory finds the
 * distinct years of GATHERTIME. For each year that has a table named prefix plus year, it copies
 * the matching rows, deletes them from the storage table and commits, then logs their min and max
 * gather times through addHistoryDumpLog. The query methods read that log back to find which
 * history table covers a moment, which logs overlap a range, or the latest end time. Both writing
 * methods call the timing-gather DAO to clean temp data once their deletes succeed.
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
import org.hibernate.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.SchemaStoreColumn;
import visu.platform.base.dao.IDatabaseMetaDao;
import visu.platform.base.dao.IHistoryDataDao;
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

/**
 * 作用：历史数据操作
 */
@Component("iHistoryDataDao")
public class HistoryDataDaoImpl extends BaseGenericDaoImpl<Object, String> implements IHistoryDataDao {
	/**
	 * 作用：公用jdbc操作。
	 */
	private IBaseJdbcDao iBaseJdbcDao;
	/**
	 * 作用：SchemaTableInfo操作
	 */
	private ISchemaTableInfoDao iSchemaTableInfoDao;
	/**
	 * 作用：数据库连接查询接口
	 */
	private IDatabaseMetaDao iDatabaseMetaDao;
	/**
	 * 作用：定时集算操作
	 */
	private ITimingGatherDao iTimingGatherDao;
	
	private static ILog log = CommonLogFactory.getLog(HistoryDataDaoImpl.class);
	
	/**
	 * 复制父类的接口方法。
	 * 
	 * @return
	 */
	@Override
	public List<SchemaBaseInfo>querySchemaStoreInfosForDump(){
		// The condition on b drops schemas with no store definition, so the left fetch join
		// behaves like an inner join here.
		StringBuffer hql = new StringBuffer();
		hql.append("from SchemaBaseInfo a left join fetch a.storeDefinition b");
		hql.append(" where b.maintainType = 'D' and b.tableNameId is not null");
		hql.append(" and b.timeRangeId is not null");
		List<SchemaBaseInfo> list = this.findByHql(hql.toString());
		return list;
	}
	
	/**
	 * 复制父类的接口方法。
	 * 
	 * @return
	 */
	@Override
	public List<SchemaBaseInfo>querySchemaStoreInfosForClean(){
		// Same query as the dump list, but it selects definitions whose maintain type is 'C'.
		StringBuffer hql = new StringBuffer();
		hql.append("from SchemaBaseInfo a left join fetch a.storeDefinition b");
		hql.append(" where b.maintainType = 'C' and b.tableNameId is not null");
		hql.append(" and b.timeRangeId is not null");
		List<SchemaBaseInfo> list =  this.findByHql(hql.toString());
		return list;
	}
	
	/**
	 * 复制父类的接口方法。
	 * 用于判断历史表是否存在
	 * @param tableName
	 * 			历史表表名
	 * @return boolean
	 * 			True：历史表已存在
	 * 			False:历史表不存在
	 */
	@Override
	public boolean isTableExist(String tableName) {
		ResultSet rs = null;
		try {
	        DatabaseMetaData metaData = iBaseJdbcDao.getCurrConnection().getMetaData();
			// The first lookup passes the name as given, so it can miss on databases that store
			// names in another case; the wildcard scan below handles that.
			rs = metaData.getTables(null, iDatabaseMetaDao.getDatabaseUserName(metaData), tableName, null);
			if(rs.next())
				return true;
			// Closed before the variable is reused; the finally block only sees the last
			// ResultSet.
			rs.close();
			// 用%模糊匹配获取结果，遍历表名进行精确匹配
			rs = metaData.getTables(null, iDatabaseMetaDao.getDatabaseUserName(metaData), "%", null);
			while(rs.next()) {
				// Column 3 of a JDBC getTables result is TABLE_NAME; the compare ignores case, so
				// "his_2023" matches "HIS_2023".
				if (rs.getString(3).toLowerCase().equals(tableName.toLowerCase())) {
					return true;
				}
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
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
		
		// Reached both when no table matched and when a lookup exception was caught, so an error
		// also reports the table as missing.
		log.error("指定的表不存在：" + tableName);
		return false;
	}
	
	/**
	 * 复制父类的接口方法。
	 * 用于获取指定时间范围内的转存日志信息
	 * @param startDate
	 * 			开始时间
	 * @param endDate
	 * 			结束时间
	 * @param schemaid
	 *      schemaId
	 * @return
	 * 			日志信息
	 */
	@Override
	public List queryHistoryDumpLogInfoInTime(Timestamp startDate,
			Timestamp endDate, String schemaid){		
		// The four OR branches together match every log whose span overlaps the range: for
		// 10:00–12:00, a log from 11:00 to 13:00 matches the second branch. Each row holds the
		// table name and the end time, ordered by end time.
		StringBuffer sql = new StringBuffer();
		sql.append("select a.HISTORYTABLENAME as tablename, a.ENDTIME as time");
		sql.append("  from VISU_HISTORY_DUMPLOG a");
		sql.append(" where a.SCHEMAID = :schemaId");
		sql.append("       and ((a.STARTTIME <= :startDate and a.ENDTIME >= :startDate");
		sql.append("            and a.STARTTIME <= :endDate and a.ENDTIME >= :endDate)");
		sql.append("        or (a.STARTTIME >= :startDate");
		sql.append("            and a.STARTTIME <= :endDate and a.ENDTIME >= :endDate)");
		sql.append("        or (a.STARTTIME <= :startDate and a.ENDTIME >= :startDate");
		sql.append("            and a.ENDTIME <= :endDate)");
		sql.append("        or (a.STARTTIME >= :startDate");
		sql.append("            and a.ENDTIME <= :endDate))");
		sql.append(" order by a.ENDTIME asc");			
		Query query = createSQLQuery(sql.toString());
		query.setString("schemaId", schemaid);
		query.setTimestamp("startDate", startDate);
		query.setTimestamp("endDate", endDate);
		List list = query.list();
		return list;		
	}
	
	/**
	 * 复制父类的接口方法。
	 * 获取给定时间属于的查询历史表
	 * @param gathertime
	 * 			给定时间
	 * @param indexId
	 *      schema Id      
	 * @return targetTableName
	 * 			历史表表名
	 */
	@Override
	public String getQueryHistoryTable(Timestamp gathertime, String indexId) {
		String targetHistoryTableName;
		StringBuffer sql = new StringBuffer();
		sql.append("select a.HISTORYTABLENAME");
		sql.append(" from VISU_HISTORY_DUMPLOG a");
		sql.append(" where a.STARTTIME <= :gathertime and a.ENDTIME >= :gathertime");
		sql.append(" and a.SCHEMAID=:schemaId");
		
		Query query = createSQLQuery(sql.toString());
		query.setTimestamp("gathertime", gathertime);
		query.setString("schemaId", indexId);
		// Null when no log covers the time; Hibernate's uniqueResult throws if two logs both cover
		// it.
		targetHistoryTableName = (String)query.uniqueResult();
		return targetHistoryTableName;
	}
	
	/**
	 * 复制父类的接口方法。
	 * 获取历史转存日志（VISU_HISTORY_DUMPLOG）表的最大结束时间
	 */
	@Override
	public Timestamp getMaxEndtimeFromHisDumplog(String indexId) {
		Timestamp maxEndtime = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select max(ENDTIME)");
		sql.append(" from VISU_HISTORY_DUMPLOG");
		sql.append(" where SCHEMAID=:schemaId");
		
		Query query = createSQLQuery(sql.toString());
		query.setString("schemaId", indexId);
		// Null when the schema has no log rows, because max over an empty set is null.
		maxEndtime = (Timestamp)query.uniqueResult();
		return maxEndtime;
	}
	
	/**
	 * 复制父类的接口方法。
	 * 通过给定时间范围将存储时间跨度大的数据划分为
	 * （绝对定时集算）：固定时间点向指定时间点的跨度为单位进行分表处理
	 * （相对定时集算）：固定时间点向时间间隔范围查找的交集和并集为单位进行分表处理
	 * @param schema
	 * 			schema 实体对象
	 * @param timeRangeDto
	 * 			timeRangeDto 时间范围定义实体对象
	 * @param historyPrefix
	 * 			historyPrefix 历史表前缀字段
	 */
	@Override
	public void dumpDataToHistory(SchemaBaseInfo schema, TimeRangeDto timeRangeDto, 
								  String historyPrefix) {
		Connection conn = null;
		PreparedStatement stm = null;
		try {			
			// 获得本地数据库连接
			DatabaseMetaInfo metaInfo = iDatabaseMetaDao.getLocaltionDbMeta();
			// 获取此数据库对应的Database数据库连接池
			Database database = DatabaseSupport.getDatabase(metaInfo.getId());
			// A null connection makes the method return silently, with no dump and no temp-data
			// cleanup.
			database.connect();
			conn = database.getConnection();
			if (null == conn)
				return;
			// Each year's insert and delete are committed together, so a failure leaves that year unmoved.
			conn.setAutoCommit(false);
			// The dialect helper renders the year of a date column as text, so each year is a
			// string such as "2023" that is appended to the prefix to name the history table.
			DatabaseMetaInterface databaseMetaInterface = database.getMeta().getDatabaseMetaInterface();
			// 根据存储表的采集时间的年份是否有不同将数据库中的原始数据表进行拆分	
			StringBuffer yearSql = new StringBuffer();
			yearSql.append("select distinct(" + databaseMetaInterface.toCharSql_yearOfField("GATHERTIME") + ") as year");
			yearSql.append(" from " + schema.getStoreDefinition().getTableNameCode());
			yearSql.append(" where schemaid = '" + schema.getId() + "'");
			yearSql.append(" order by " + databaseMetaInterface.toCharSql_yearOfField("GATHERTIME"));
			// This statement variable is reused for every later statement, so each reuse first
			// closes the previous one, which also closes its ResultSet.
			stm = conn.prepareStatement(yearSql.toString());		
			ResultSet rs = stm.executeQuery();
			List<String> years = new ArrayList<String>();
			while (rs.next()) {
				years.add(rs.getString("year"));
			}
			// Declared outside the loop, so after the loop it holds only the last processed year's
			// insert count, and that value is passed to the temp-data cleanup.
			long num = 0;
			if (CollectionUtils.isNotEmpty(years)) {
				// 拼接sql时添加的判断时间段语句
				StringBuffer appendSql = new StringBuffer();
				// The delete filter needs one placeholder for a fixed cutoff, or one start/end
				// pair per interval, in the same order as the binding loops below.
				if (timeRangeDto.isFixed()) {
					// 固定时间点
					appendSql.append(" and gathertime < ?");
				} else {
					// 时间间隔范围
					appendSql.append(" and (");
					for(TimeIntervalDto dto : timeRangeDto.getInterval())
						appendSql.append("(gathertime >= ? and gathertime <= ?) or ");
					// Removes the trailing " or "; with two intervals the filter reads " and
					// ((gathertime >= ? and gathertime <= ?) or (gathertime >= ? and gathertime <=
					// ?))".
					appendSql.delete(appendSql.length() - 4, appendSql.length());
					appendSql.append(")");
				}
				for (String year : years) {
					// 如果历史表不存在，则给出警告
					if (!isTableExist(historyPrefix + year)) {
						StringBuffer message = new StringBuffer();
						message.append("无法转存Schema：" + schema.getName());
						message.append("的历史数据，原因：" + historyPrefix + year + "表不存在");
						log.error(message.toString());
						continue;
					}
					// 存储表列数量未知时从SchemaTableInfo中查询
					int storeTableColNum = SchemaStoreColumn.getColumnValueNumOfTable(schema.getStoreDefinition().getTableNameCode());
					SchemaTableInfo info=new SchemaTableInfo();
					if(storeTableColNum ==0){
						info = iSchemaTableInfoDao.getSchemaTableInfoByTableName(schema.getStoreDefinition().getTableNameCode());
						if(null == info){
							log.info("转存历史操作中存储表"+schema.getStoreDefinition().getTableNameCode()+
									"列数量信息不能为空");
							// Returns from the whole method: later years are skipped, earlier
							// years stay committed, and the temp-data cleanup does not run.
							return;
						}
						if(!info.getCreated()){
							log.info("尚未建表："+schema.getStoreDefinition().getTableNameCode());
							return;
						}
						storeTableColNum = info.getColumnValueNum();
					}
					StringBuffer dumpSql = new StringBuffer();
					dumpSql.append("insert into " + historyPrefix + year);
					// The value columns are listed only when the count is above zero; otherwise
					// only the fixed columns are copied.
					dumpSql.append(" (id, schemaid, gathertime, recordtime" + (storeTableColNum==0?"":
								   ", " + SchemaStoreColumn.getColumnValueStrWithComma(storeTableColNum)) + ", extendvalue)");
					// Fixed mode copies this schema's rows of this year whose gather time is
					// before the cutoff.
					if (timeRangeDto.isFixed()) {
						// 固定时间点
						dumpSql.append(" (select id, schemaid, gathertime, recordtime"  + (storeTableColNum==0?"":
									   ", " + SchemaStoreColumn.getColumnValueStrWithComma(storeTableColNum)) + ", extendvalue from " + schema.getStoreDefinition().getTableNameCode());
						dumpSql.append(" where schemaid = '" + schema.getId() + "'");
						dumpSql.append(" and gathertime < ?");
						dumpSql.append(" and " + databaseMetaInterface.toCharSql_yearOfField("gathertime") + " = '" + year + "')");
					} else {
						// 时间间隔范围
						dumpSql.append("(select a.id, a.schemaid, a.gathertime, a.recordtime"
									   + (storeTableColNum==0?"":", " + SchemaStoreColumn.getColumnValueStrWithAliasAndComma(storeTableColNum, "a")) + ", a.extendvalue from ");
						dumpSql.append("(select id, schemaid, gathertime, recordtime"
									   + (storeTableColNum==0?"":", " + SchemaStoreColumn.getColumnValueStrWithComma(storeTableColNum)) + ", extendvalue from " + schema.getStoreDefinition().getTableNameCode());
						dumpSql.append(" where schemaid = '" + schema.getId() + "') a, (");
						for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
							dumpSql.append(" select id from " + schema.getStoreDefinition().getTableNameCode());
							dumpSql.append(" where schemaid = '" + schema.getId() + "'");
							dumpSql.append(" and gathertime >= ? and gathertime <= ?");
							dumpSql.append(" and " + databaseMetaInterface.toCharSql_yearOfField("gathertime") + " = '" + year + "'");
							dumpSql.append(" union ");
						}
						// Strips the trailing " union " (7 characters) before the derived table is
						// closed.
						dumpSql.delete(dumpSql.length() - 7, dumpSql.length());
						dumpSql.append(") b where b.id = a.id)");
					}
					// 删除该年度已转存数据的sql
					StringBuffer delSql = new StringBuffer();
					delSql.append("delete from " + schema.getStoreDefinition().getTableNameCode());
					delSql.append(" where schemaid = '" + schema.getId() + "'");
					delSql.append(appendSql);
					delSql.append(" and " + databaseMetaInterface.toCharSql_yearOfField("gathertime") + " = '" + year + "'");
					//获取该年份实际时间段开始时间
					String timeSql=getLimitTimeForGatherTime(timeRangeDto, schema, year,
												databaseMetaInterface,"min(gathertime)");
					stm.close();
					stm = conn.prepareStatement(timeSql);
					if (timeRangeDto.isFixed()) {
						stm.setTimestamp(1, new Timestamp(timeRangeDto.getFixed().getTime()));
					} else {
						int i = 1;
						for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
							stm.setTimestamp(i++, new Timestamp(dto.getStart().getTime()));
							stm.setTimestamp(i++, new Timestamp(dto.getEnd().getTime()));
						}
					}
					Timestamp startTime = null;
					ResultSet timeRs = stm.executeQuery();
					// An aggregate query returns one row, so the loop keeps that single value.
					while(timeRs.next()){
						 startTime = timeRs.getTimestamp(1);
					}
					//获取该年份实际时间段结束时间
					timeSql=getLimitTimeForGatherTime(timeRangeDto, schema, year,
												databaseMetaInterface,"max(gathertime)");
					stm.close();
					stm = conn.prepareStatement(timeSql);
				
					if (timeRangeDto.isFixed()) {
						stm.setTimestamp(1, new Timestamp(timeRangeDto.getFixed().getTime()));
					} else {
						int i = 1;
						for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
							stm.setTimestamp(i++, new Timestamp(dto.getStart().getTime()));
							stm.setTimestamp(i++, new Timestamp(dto.getEnd().getTime()));
						}
					}
					Timestamp endTime = null;
					timeRs = stm.executeQuery();
					while(timeRs.next()){
						 endTime = timeRs.getTimestamp(1);
					}
					stm.close();
					stm = conn.prepareStatement(dumpSql.toString());
					if (timeRangeDto.isFixed()) {
						stm.setTimestamp(1, new Timestamp(timeRangeDto.getFixed().getTime()));
					} else {
						int i = 1;
						for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
							stm.setTimestamp(i++, new Timestamp(dto.getStart().getTime()));
							stm.setTimestamp(i++, new Timestamp(dto.getEnd().getTime()));
						}
					}
					num = stm.executeUpdate();
					StringBuffer message = new StringBuffer();
					message.append("向历史表" + historyPrefix + year);
					message.append("中转存schemaId为" + schema.getId());
					message.append("的历史数据，共" + num + "条");
					log.info(message.toString());

					// The delete runs only if the insert copied rows.
					if (num > 0) {
						stm.close();
						stm = conn.prepareStatement(delSql.toString());
						if (timeRangeDto.isFixed()) {
							stm.setTimestamp(1, new Timestamp(timeRangeDto.getFixed().getTime()));
						} else {
							int i = 1;
							for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
								stm.setTimestamp(i++, new Timestamp(dto.getStart().getTime()));
								stm.setTimestamp(i++, new Timestamp(dto.getEnd().getTime()));
							}
						}
						stm.executeUpdate();
					}					
					// Commits once per year; the log entry is written after this commit, even when
					// num is 0.
					conn.commit();
					addHistoryDumpLog(schema,startTime,endTime, historyPrefix + year, num);						
				}
				stm.close();
			}
			// 清理定时集算临时数据
			iTimingGatherDao.cleanTimingGatherTempData(num, schema, timeRangeDto);
		} catch (SQLException e) {
			e.printStackTrace();
			// Rollback undoes only the current uncommitted year; earlier years stay moved and
			// logged.
			if (null != conn) {
				try {
					conn.rollback();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		} catch (DatabaseException e) {
			// A DatabaseException from the pool setup is only printed; no rollback is attempted.
			e.printStackTrace();
		} finally {
			if (null != stm) {
				try {
					stm.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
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
	 *  根据采集时间的先后顺序确定转存表的时间段起止值
	 * @param timeRangeDto
	 * 			timeRangeDto 时间范围定义实体对象
	 * @param schema
	 * 			schema 实体对象
	 * @param year
	 * 			年份对象
	 * @param databaseMetaInterface
	 * 			databaseMetaInterface 实体对象
	 * @param condition
	 * 			condition 开始和结束字段
	 * @return sql
	 * @throws SQLException
	 */
	private String getLimitTimeForGatherTime(TimeRangeDto timeRangeDto, 
			SchemaBaseInfo schema, String year,	DatabaseMetaInterface databaseMetaInterface,
			String condition) throws SQLException {
		// The condition argument ("min(gathertime)" or "max(gathertime)") is the selected
		// aggregate. Placeholders come in the same order as in the dump SQL, so callers bind the
		// fixed time, or each start and end pair, the same way.
		StringBuffer sql=new StringBuffer();
		if(timeRangeDto.isFixed()){
			sql.append("select "+condition+" from "+ schema.getStoreDefinition().getTableNameCode());
			sql.append(" where "+ databaseMetaInterface.toCharSql_yearOfField("gathertime")+" = '"+year+"' and " +
					"gathertime < ? and schemaid = '"+schema.getId()+"'");
		}else{
			sql.append("select "+condition+" from (");
			for (TimeIntervalDto dto : timeRangeDto.getInterval()) {
				sql.append(" select gathertime from " + schema.getStoreDefinition().getTableNameCode());
				sql.append(" where "+ databaseMetaInterface.toCharSql_yearOfField("gathertime")+" = '"+year+"'");
				sql.append(" and gathertime >= ? and gathertime <= ?");
				sql.append(" and schemaid = '"+schema.getId()+"'");
				sql.append(" union ");
			}
			// Removes the trailing " union " before the derived table is closed and aliased.
			sql.delete(sql.length() - 7, sql.length());
			sql.append(") a");
		}
		return sql.toString();
	}

	/**
	 * 新增转存日志
	 * @param schema
	 * 			schema 实体对象
	 * @param historyTableName
	 * 			历史表名
	 * @param endTime 
	 * 			结束时间
	 * @param startTime
	 * 			开始时间
	 * @param num
	 * 			表中存储数量
	 */
	private void addHistoryDumpLog(SchemaBaseInfo schema, Timestamp startTime,
								   Timestamp endTime, String historyTableName, long num) {
		// This local variable hides the static logger inside this method.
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
	 * 复制父类的接口方法。
	 * 要求可以支持清除一个指定schema的指定时间范围内的存储数据
	 * @param schema
	 * 			schema 实体化对象
	 * @param time
	 * 			time 清除时间
	 * @param historyPrefix
	 * 			historyPrefix 历史表前缀
	 */
	@Override
	public void delRealTimeValue(SchemaBaseInfo schema, Date time, String historyPrefix) {
		Connection conn = null;
		PreparedStatement stm = null;
		long num = 0;
		try {
			// 获取当前连接
			conn = iBaseJdbcDao.getCurrConnection();
			StringBuffer delSql = new StringBuffer();
			delSql.append("delete from " + schema.getStoreDefinition().getTableNameCode());
			delSql.append(" where schemaid = ?");
			// The cutoff is inclusive: rows gathered exactly at the given time are deleted too.
			delSql.append(" and gathertime <= ?");
			stm = conn.prepareStatement(delSql.toString());
			stm.setString(1, schema.getId());
			stm.setTimestamp(2, new Timestamp(time.getTime()));
			num = stm.executeUpdate();
			StringBuffer message = new StringBuffer();
			message.append("从存储表" + schema.getStoreDefinition().getTableNameCode());
			message.append("中清除schemaId为" + schema.getId());
			message.append("，且采集时间早于" + DateConvertUtils.DATETIMEFORMAT5.format(time));
			message.append("的存储数据，共" + num + "条");
			log.info(message.toString());
			stm.close();
			// 清理定时集算临时数据
			TimeRangeDto timeRangeDto = new TimeRangeDto();
			timeRangeDto.setFixed(true);
			timeRangeDto.setFixed(time);
			iTimingGatherDao.cleanTimingGatherTempData(num, schema, timeRangeDto);
			// The commit comes after the cleanup call, so a SQLException in either step leads to
			// the rollback below.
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
	 * 用于注入baseJdbcDao
	 * @param iBaseJdbcDao
	 */
	@Autowired
	public void setiBaseJdbcDao(IBaseJdbcDao iBaseJdbcDao) {
		this.iBaseJdbcDao = iBaseJdbcDao;
	}

	/**
	 * 用于注入SchemaTableInfoDao
	 * @param iSchemaTableInfoDao
	 */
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
	
}
