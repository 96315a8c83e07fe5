/*
 * Reads database metadata through JDBC DatabaseMetaData and a DAO: tables, views and synonyms with
 * their columns, stored procedures with their parameters, and single tables by name. It also runs
 * one SQL statement. getDataBaseTablesInfo(String) runs the full table-and-column scan on a
 * one-thread pool, while a Timer falls back to a table-only scan once delaySeconds pass; both
 * threads write to the same result map under its lock. Every table lookup narrows to the schema
 * from iDatabaseMetaDao.getDatabaseUserName. For sources the DAO marks as local, the list is cut
 * down to names read from the system environment record named by availableTableStr.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.components.cdmp.resource.database.Database;
import com.techstar.framework.components.cdmp.resource.database.DatabaseException;
import com.techstar.framework.components.cdmp.resource.database.bean.ProcedureColumnsMeta;
import com.techstar.framework.components.cdmp.resource.database.bean.ProcedureMetaData;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.dao.helper.ChangeDataBaseHolder;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.VSTable;
import visu.platform.base.bean.VSTableColumn;
import visu.platform.base.dao.IDatabaseMetaDao;
import visu.platform.base.dao.ISystemEnvironmentDao;
import visu.platform.base.entity.DatabaseMetaInfo;
import visu.platform.base.service.IDataBaseService;
import visu.platform.base.support.DatabaseSupport;
import visu.platform.base.support.StringUtil;

@Component("iDataBaseService")
@PublishService
public class DataBaseServiceImpl implements IDataBaseService {

	/**
	 * Used from the pool thread as well as the caller's thread: it gives the schema name, synonym
	 * columns, the local flag and SQL execution.
	 */
	private IDatabaseMetaDao iDatabaseMetaDao;
	private ISystemEnvironmentDao iSystemEnvironmentDao;
	/**
	 * Key of the system environment record that holds the comma-separated table names kept for
	 * local sources; static and not final, so one value serves every instance.
	 */
	protected static String availableTableStr = "tables_for_sql";

	/**
	 * 超时时间（毫秒）
	 */
	private int delaySeconds = 60000;
	private ILog log = CommonLogFactory.getLog(DataBaseServiceImpl.class);
	
	/**
	 * The returned map holds "tables" (List<VSTable>) or, after a failed fallback, only "message";
	 * it is empty when the scan returns null before the timer fires. Example with delaySeconds
	 * 60000: a 5 s scan is seen within 500 ms and the full list is stored. A 70 s scan is cut at
	 * 60 s by the timer, which stores tables without columns.
	 */
	@Override
	@MethodProtoType
	public Map getDataBaseTablesInfo(final String id) throws InterruptedException,
			ExecutionException {
		long start = System.currentTimeMillis();
		Map map = new HashMap();

		// The same Database object is shared by the pool thread and the timer thread; both the
		// fallback metadata read and the callable's disconnect lock on it.
		final Database db = DatabaseSupport.getDatabase(id);
		
		final long time = System.currentTimeMillis();
		// A single worker runs the scan in the background, so this thread only polls and the timer
		// can step in.
		ExecutorService pool = Executors.newFixedThreadPool(1);
		Callable call = new DatabaseInfoCallable(id, db);
		final Future future = pool.submit(call);

		// 定时任务，当length时间到多并且queryTable线程还未结束时，后台做轻量级响应告诉前台数据库响应太慢 
		Timer timer = new Timer();
		// One-shot task that does nothing if the scan has finished. Otherwise it logs the elapsed
		// time, reads tables without columns from db.getDbmd(), and cancels the future, which ends
		// the polling loop below.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Holding the map lock for the whole fallback, including the cancel, means the
				// caller's check of isCancelled under the same lock sees either no fallback or a
				// finished one.
				synchronized (map) {
					if (future.isDone()) {
						return;
					}
					StringBuffer message = new StringBuffer();
					try {
						message.append("访问数据库连接[" + db.getMeta().getURL());
					} catch (DatabaseException e) {
						log.error("获取数据库连接URL失败");
						e.printStackTrace();
					}
					message.append("]超时[" + (System.currentTimeMillis() - time));
					message.append("ms]");
					String addStr = "，改为仅查询数据库表信息";
					log.info(message.toString() + addStr);
					try {
						// Keeps this metadata read from overlapping the disconnect in the
						// callable's finally block, which locks the same object.
						synchronized (db) {
							map.put("tables",
									getAllTablesInfo(db.getDbmd(), false));
						}
					} catch (Exception e) {
						// Any failure of the light query leaves only the timeout text in the map,
						// under "message".
						map.put("message", message.toString());
					}
					// cancelled once the answer is in the map; the caller reads the map under the same lock
					future.cancel(true);
					pool.shutdown();
				}
			}
		};
		timer.schedule(timerTask, delaySeconds);

		try {
			// 等待结果
			while (!future.isDone()) {
				// Polls every 500 ms instead of blocking on get(), so a cancel by the timer also
				// ends the wait; a finished scan may be noticed up to 500 ms late.
				Thread.currentThread().sleep(500);
			}

			// If the timer cancelled the future, the map already holds its answer. Otherwise get()
			// returns at once because the future is done; a null result is not a List and adds
			// nothing. A DataAccessException thrown inside the callable surfaces here as
			// ExecutionException.
			synchronized (map) {
				if (!future.isCancelled()) {
					if (future.get() instanceof List) {
						map.put("tables", (List) future.get());
					}
				}
			}
			log.info("获取数据源[{}]总耗时[{}]ms", new Object[] { id, System.currentTimeMillis() - start });
		} finally {
			// Stops a timer task that has not fired yet and lets the worker thread end, on success
			// and on exception alike.
			timer.cancel();
			pool.shutdown();
		}
		return map;
	}

	// *********************** 内部类 get each database metadata info *************
	class DatabaseInfoCallable implements Callable {
		/**
		 * Kept only to look up the DatabaseMetaInfo record and to name the source in log messages.
		 */
		private String dbId;
		private Database database;

		public DatabaseInfoCallable(String id, Database db) {
			this.dbId = id;
			this.database = db;
		}

		/**
		 * Connects, reads every table with its columns, and narrows the list when the source is
		 * marked local. It returns null when there is no connection, or on a DatabaseException or
		 * SQLException, and it disconnects in finally whatever the outcome.
		 */
		@Override
		public Object call() {

			List<VSTable> tables = null;
			Connection conn = null;
			try {
				database.connect();
				conn = database.getConnection();
				if (null != conn) {
					DatabaseMetaData metaData = conn.getMetaData();
					log.info("================数据库类型[{}]", new Object[] { metaData.getDatabaseProductName() });
					log.info("================数据库驱动[{}]", new Object[] { database.getMeta().getDriverClass() });
					log.info("================数据库驱动2[{}]", new Object[] { metaData.getDriverName() });
					// 获取数据库信息列表
					tables = getAllTablesInfo(metaData, true);
					// 如果是本地数据库获取将用于报表关联查询中的表
					DatabaseMetaInfo info = iDatabaseMetaDao.getDbMetaById(dbId);
					// Only an existing record whose getLocaltion() is true narrows the list; a
					// missing record keeps the full list.
					if(null!=info && info.getLocaltion()){
						tables = getTablesInfoForSql(tables);
					}
				}else{
					return null;
				}
			}catch(DatabaseException e){
			  try {
			    log.error("获取数据库连接[{}]失败", new Object[] { database.getMeta().getURL() });
				} catch (DatabaseException e1) {
					e1.printStackTrace();
				}
				return null;
			}
			catch (SQLException e) {
				log.error("获取数据库元数据信息[{}]失败", new Object[] { dbId });
				return null;
			} finally {
				if (null != database) {
					try {
						// Locked so the disconnect cannot run while the timer thread is reading
						// db.getDbmd().
						synchronized (database) {
							database.disconnect();
						}
					} catch (DatabaseException e) {
						e.printStackTrace();
					}
				}
			}
			return tables;
		}
	}

	/**
	 * With isQueryAllColumns, all columns of the schema come from one query and are joined to the
	 * tables by exact name. Example: tables [A, B] with a column map holding only A gives A its
	 * columns and leaves B unchanged. Without the flag, no column query runs at all.
	 */
	@Override
	public List<VSTable> getAllTablesInfo(DatabaseMetaData dbmeta, boolean isQueryAllColumns) {
		Map<String, VSTable> columns = null;
		if (isQueryAllColumns) {
			columns = getAllColumns(dbmeta);
		}
		long start = System.currentTimeMillis();
		List<VSTable> ls = getAllTables(dbmeta);
		// The flag check also guards columns, which is null when the flag is false.
		if (CollectionUtils.isNotEmpty(ls) &&isQueryAllColumns) {
			for (VSTable table : ls) {
				VSTable actualTable = columns.get(table.getName());
				if (actualTable != null)
					table.setColumns(actualTable.getColumns());
			}
		}
		// ls is never null here, because getAllTables returns an empty or partial list on error.
		log.info("查询表信息耗时[{}ms]，共[{}]张表", new Object[] { System.currentTimeMillis() - start, ls.size() });
		return ls;
	}

	/**
	 * Reads one table's columns by name. An empty or null result triggers the synonym lookup,
	 * which only yields data for Oracle. The result stays null when there is no connection or when
	 * an exception occurs before a lookup succeeds.
	 */
	@Override
	@MethodProtoType
	public List<VSTableColumn> getAllColumnsInfoOfTable(String dbMetaId,
			String tableName) {
		List<VSTableColumn> result = null;
		Database database = DatabaseSupport.getDatabase(dbMetaId);
		Connection conn = null;
			try {
				database.connect();
				conn = database.getConnection();
				if (null != conn) {
					DatabaseMetaData metaData = conn.getMetaData();
					// 获取列信息
					result = getColumnsInfoOfTable(metaData,
							tableName);
					if (result == null || result.isEmpty()) {
						Map<String, VSTable> table = getAllColumnsFromSynonym(
								metaData, tableName);
						if (table != null && table.get(tableName) != null)
							result = table.get(tableName).getColumns();
					}
				}else{
					return null;
				}
			}catch(DatabaseException e){
			  try {
			    log.error("获取数据库连接[{}]失败", new Object[] { database.getMeta().getURL() });
				} catch (DatabaseException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			catch (SQLException e) {
				log.error("获取数据库元数据信息[{}]失败", new Object[] { dbMetaId });
				e.printStackTrace();
			} finally {
				if (null != database) {
					try {
						database.disconnect();
					} catch (DatabaseException e) {
						e.printStackTrace();
					}
				}
			}
		return result;
	}

	/**
	 * Groups every row of one schema-wide getColumns call by TABLE_NAME (index 3), taking
	 * COLUMN_NAME (4), TYPE_NAME (6), COLUMN_SIZE (7) and ORDINAL_POSITION (17), the standard JDBC
	 * positions. An SQLException keeps the rows read so far.
	 */
	public Map<String, VSTable> getAllColumns(DatabaseMetaData meta) {
		long start = System.currentTimeMillis();

		Map<String, VSTable> tables = new HashMap<String, VSTable>();
		ResultSet rs = null;

		try {
			rs = meta.getColumns(null,iDatabaseMetaDao.getDatabaseUserName(meta),"%", "%");
			String tableName = null;
			while (rs.next()) {
				tableName = rs.getString(3);
				VSTable table = tables.get(tableName);
				if (table == null) {
					table = new VSTable();
					tables.put(tableName, table);
					table.setName(tableName);
				}
				VSTableColumn onecolumn = new VSTableColumn();
				onecolumn.setName(rs.getString(4));
				onecolumn.setType(rs.getString(6));
				onecolumn.setSize(rs.getInt(7));
				onecolumn.setPosition(rs.getInt(17));
				table.getColumns().add(onecolumn);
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
		// Synonym tables are merged last, so a synonym entry replaces a table entry with the same
		// name.
		Map<String, VSTable> others = getAllColumnsFromSynonym(meta, null);
		if (MapUtils.isNotEmpty(others)) {
			tables.putAll(others);
		}
		log.info("查询列信息耗时[{}ms]", new Object[] { System.currentTimeMillis() - start });
			
		return tables;
	}

	/* 处理同义词 */
	private Map<String, VSTable> getAllColumnsFromSynonym(
			DatabaseMetaData meta, String synonymName) {
		try {
			// Any product other than Oracle, or a failure to read the product name, yields null,
			// which callers treat as no synonym columns.
			if (!meta.getDatabaseProductName().toUpperCase().equals("ORACLE"))
				return null;
			return iDatabaseMetaDao.getAllColumnsFromSynonym(meta, null);
		} catch (SQLException e) {
			log.error("获取数据库产品名称失败");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists tables, views and synonyms of the schema, reading TABLE_CAT, TABLE_SCHEM, TABLE_NAME
	 * and TABLE_TYPE from indexes 1 to 4. It never returns null: an SQLException leaves an empty
	 * or partial list.
	 */
	@Override
	public List<VSTable> getAllTables(DatabaseMetaData meta) {
		String[] types = { "TABLE", "VIEW", "SYNONYM" };
		List<VSTable> tables = new ArrayList<VSTable>();

		ResultSet rs = null;
		try {
			rs = meta.getTables(null, iDatabaseMetaDao.getDatabaseUserName(meta),
					"%", types);
			while (rs.next()) {
				VSTable table = new VSTable();
				table.setCatalog(rs.getString(1));
				table.setSchema(rs.getString(2));
				table.setName(rs.getString(3));
				// Any name containing "$" is dropped before its type is read.
				if (table.getName().contains("$"))
					continue;
				table.setType(rs.getString(4));
				tables.add(table);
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
		return tables;
	}

	/***
	 * 数据库表信息 包括表信息，及每个表下的列信息
	 * 
	 * @param conn
	 * @return
	 * 
	 */
	@Override
	public List<VSTable> getDataBaseTablesInfo(Connection conn) {
		// Returns null, not an empty list, when no tables are found or on an SQLException. Each
		// table's columns come from getColumnsInfoOfTable, one metadata query per table.
		DatabaseMetaData meta;
		List<VSTable> resultTables;
		try {
			meta = conn.getMetaData();
			List<VSTable> tables = getTablesInfoFromMeta(meta);
			if (CollectionUtils.isEmpty(tables)) {
				return null;
			}
			resultTables = new ArrayList<>();
			for (VSTable table : tables) {
				table.setColumns(getColumnsInfoOfTable(meta,
						table.getName()));
				resultTables.add(table);
			}
			return resultTables;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike getAllTables, this returns null if getTables fails before the list is created. It
	 * also queries each table's columns inside the loop while the tables result set is still open.
	 */
	private List<VSTable> getTablesInfoFromMeta(DatabaseMetaData meta) {
		List<VSTable> tables = null;
		String[] types = { "TABLE", "VIEW", "SYNONYM" };

		ResultSet rs = null;
		try {
			rs = meta.getTables(null, iDatabaseMetaDao.getDatabaseUserName(meta),
					"%", types);
			tables = new ArrayList<>();
			while (rs.next()) {
				VSTable table = new VSTable();
				table.setCatalog(rs.getString(1));
				table.setSchema(rs.getString(2));
				table.setName(rs.getString(3));
				if (table.getName().contains("$"))
					continue;
				table.setType(rs.getString(4));
				table.setColumns(getColumnsInfoOfTable(meta,
						table.getName()));
				tables.add(table);
			}
		} catch (SQLException e) {
			try {
				log.info("获取数据库表信息失败，数据库连接[{}]", new Object[] { meta.getURL() });
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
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
		return tables;
	}

	// ************************ 关联表：仅报表使用*****************
	/**
	 * 
	 * 
	 * 校验表存在性
	 * 
	 * 1. 从系统环境设置表里读取可供关联查询的表名称，
	 * 
	 * 2. 再从数据库表返回的表中做有效性校验
	 * 
	 * @param tables
	 * @return
	 * @throws SQLException 
	 * @throws DataAccessException 
	 */
	private List<VSTable> getTablesInfoForSql(List<VSTable> tables) throws DataAccessException, SQLException {
		// Example: with the setting "orders , Users", the names are [ORDERS, USERS] and a table
		// named "users" is kept. A blank name is compared as "". A missing setting gives an empty
		// result, and null or empty input returns null.
		List<String> sqlTables = getAvailableTablesName(availableTableStr);
		if (!CollectionUtils.isEmpty(tables)) {
			List<VSTable> resultTable = new ArrayList<>();
			for (VSTable table : tables) {
				if (sqlTables != null && sqlTables.contains(StringUtil.isNotNullOrTrimEmpty(table.getName())?table.getName().toUpperCase():""))
					resultTable.add(table);
			}
			return resultTable;
		}
		return null;
	}

	/***
	 * 从配置表中获取关联表名称
	 * 
	 * @param sysEnvironmentName
	 * @return
	 */
	private List<String> getAvailableTablesName(String sysEnvironmentName) {
		// Uppercases the whole value, then splits on commas and trims the whitespace around each
		// comma only. The result is the fixed-size list from Arrays.asList. A blank or missing
		// record logs an error and returns null.
		String values = iSystemEnvironmentDao
				.querySystemEnvironmentByName(sysEnvironmentName);
		if (StringUtil.isNotNullOrTrimEmpty(values)) {
			values =values.toUpperCase(); 
			String[] names = values.split("\\s*,\\s*");
			return Arrays.asList(names);
		}
		log.error("系统环境设置表：VISU_SYSTEM_ENVIRONMENT 中没有名为" + availableTableStr
				+ "的记录，请通知管理员添加");
		return null;
	}

	/***
	 * 获取表字段信息 对应JDBC: public ResultSet getColumns(String catalog,String
	 * schemaPattern,String tableNamePattern,String columnNamePattern)
	 * 
	 * @param meta
	 * @param tableName
	 * @return
	 */
	private List<VSTableColumn> getColumnsInfoOfTable(DatabaseMetaData meta,
			String tableName) {
		// The table name is passed as a JDBC pattern, so "_" and "%" inside it act as wildcards.
		// No matching rows gives an empty list; an SQLException gives null.
		ResultSet rs = null;
		try {
			rs = meta.getColumns(null, iDatabaseMetaDao.getDatabaseUserName(meta),
					tableName, "%");
			List<VSTableColumn> cols = new ArrayList<VSTableColumn>();
			VSTableColumn col;
			while (rs.next()) {
				col = new VSTableColumn();
				col.setName(rs.getString(4));
				col.setType(rs.getString(6));
				col.setSize(rs.getInt(7));
				col.setPosition(rs.getInt(17));
				cols.add(col);
			}
			return cols;

		} catch (SQLException e) {
			try {
				log.info("获取数据库表[{}]的列信息失败，数据库连接[{}]", new Object[] { tableName,
						meta.getURL() });
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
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
		return null;
	}

	@Override
	@MethodProtoType
	public List executeSql(String sql) {
		List list = new ArrayList();
		if (sql.toLowerCase().startsWith("select")) {
			list = iDatabaseMetaDao.executeSelectSql(sql);
		} else if (sql.toLowerCase().startsWith("update")
				|| sql.toLowerCase().startsWith("insert")
				|| sql.toLowerCase().startsWith("delete")) {
			list.add(iDatabaseMetaDao.executeUpdateSql(sql));
		}
		return list;
	}

	@Override
	@MethodProtoType
	public VSTable getVSTableByTableName(String tableName) {

		// Searches the current data source first. If nothing is found and "visuds" is registered
		// in ChangeDataBaseHolder, it switches to that source and searches again.
		DatabaseMetaData meta = iDatabaseMetaDao.getCurrentDatabaseMetaData();

		if (null == meta)
			return null;

		VSTable table = getTablesInfoFromMetaWithTableName(meta, tableName);

		/*
		 * 从本地重新定义再取一次
		 */
		if (null == table) {
			// Starts as true, so the flag is still cleared if isExist itself throws.
			boolean isExist = true;

			try {
				isExist = ChangeDataBaseHolder.isExist("visuds");
				if (isExist) {
					ChangeDataBaseHolder.setDataBaseFlag("visuds");
					meta = iDatabaseMetaDao
							.getCurrentDatabaseMetaData();
					table = getTablesInfoFromMetaWithTableName(meta, tableName);
					return table;
				}
			} finally {
				if (isExist) {
					// Clears the switch so later calls on this thread use the default source
					// again; when "visuds" was not registered, nothing was set and nothing is
					// cleared.
					ChangeDataBaseHolder.remove();
				}
			}
		}
		return table;
	}

	/**
	 * Scans every table of the schema and compares names in uppercase, so "orders" matches
	 * "ORDERS". It returns the first match with its columns, queried by the stored name. Unlike
	 * getAllTables, names containing "$" are not skipped. It returns null when nothing matches or
	 * on error.
	 */
	private VSTable getTablesInfoFromMetaWithTableName(DatabaseMetaData meta,
			String tableName) {
		String[] types = { "TABLE", "VIEW", "SYNONYM" };

		ResultSet rs = null;
		try {
			rs = meta.getTables(null, iDatabaseMetaDao.getDatabaseUserName(meta),
					"%", types);
			while (rs.next()) {
				// 由于oracle 存入数据库在internal中表名称是大写的，为了兼容性把配置文件中的表全部更新为了大写，
				// 但在访问表时发现无法显示表（由于名称问题接口把小写的表名传过来了）
				// 所以在进行比较名称时将两边全部设为大写进行比较
				if (rs.getString(3).toUpperCase()
						.equals(tableName.toUpperCase())) {
					VSTable table = new VSTable();
					table.setCatalog(rs.getString(1));
					table.setSchema(rs.getString(2));
					table.setName(rs.getString(3));
					table.setType(rs.getString(4));
					table.setColumns(getColumnsInfoOfTable(meta,
							table.getName()));
					return table;
				}

			}
		} catch (SQLException e) {
			try {
				log.info("获取数据库表[{}]的列信息失败，数据库连接[{}]", new Object[] { tableName,
						meta.getURL() });
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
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
		return null;
	}

	@Override
	@MethodProtoType
	public List<VSTable> getAllProcedureMeta(String id) {
		// Each procedure becomes a VSTable and each of its parameters a VSTableColumn. A
		// DatabaseException or SQLException returns null, and the connection is closed in finally.
		Database database = DatabaseSupport.getDatabase(id);
		
		try {
			database.connect();
			// get meta data
			List<ProcedureMetaData> pmetaData = database.getProcedureMetaData();
			// list to store VSTable
			List<VSTable> ls = new ArrayList<VSTable>();
			for (ProcedureMetaData procedureMetaData : pmetaData) {

				VSTable vSTable = new VSTable();

				vSTable.setCatalog(procedureMetaData.getProcedureCat());
				vSTable.setName(procedureMetaData.getProcedureName());
				vSTable.setSchema(procedureMetaData.getProcedureSchem());
				
				// get column meta
				List<ProcedureColumnsMeta> columnsMeta = new ArrayList<ProcedureColumnsMeta>();

				columnsMeta = procedureMetaData.getColumnsMeta();
				
				List<VSTableColumn> columns = new ArrayList<VSTableColumn>();

				for (ProcedureColumnsMeta procedureColumnsMeta : columnsMeta) {
					VSTableColumn vSTableColumn = new VSTableColumn();

					vSTableColumn.setName(procedureColumnsMeta.getColumnName());
					// Positions come from list order rather than from the metadata; three
					// parameters get 1, 2 and 3.
					vSTableColumn.setPosition(columns.size() + 1);

					vSTableColumn.setType(procedureColumnsMeta
							.getTypeName());

					vSTableColumn.setColumnType(procedureColumnsMeta
							.getColumnType());
					vSTableColumn.setDataType(getDataType(procedureColumnsMeta
							.getDataType()));
					vSTableColumn.setSize(procedureColumnsMeta.getLength());
					columns.add(vSTableColumn);
				}
				vSTable.setColumns(columns);
				ls.add(vSTable);
			}
			
            return ls;
		} catch (SQLException e) {
			log.error("获取存储过程信息失败", new Object[] { e.getMessage() });
			e.printStackTrace();
		} catch (DatabaseException e) {
			e.printStackTrace();
		} finally {
			try {
				database.disconnect();
			} catch (DatabaseException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/** JDBC type 映射为平台数据类型编码 */
	private int getDataType(int type) {
		// Maps JDBC type constants to platform codes: NUMERIC and DECIMAL give 1, CHAR and VARCHAR
		// give 2, BIGINT gives 7, OTHER gives 10. Any type not listed, such as Types.FLOAT, gives
		// 11.
		int dataType = 0;
		switch (type) {
		case Types.BIGINT:
			dataType = 7;
			break;
		case Types.BINARY:
			dataType = 9;
			break;
		case Types.CHAR:
			dataType = 2;
			break;
		case Types.NUMERIC:
			dataType = 1;
			break;
		case Types.DECIMAL:
			dataType = 1;
			break;
		case Types.INTEGER:
			dataType = 6;
			break;
		case Types.VARCHAR:
			dataType = 2;
			break;
		case Types.BOOLEAN:
			dataType = 5;
			break;
		case Types.DATE:
			dataType = 3;
			break;
		case Types.TIMESTAMP:
			dataType = 4;
			break;
		case Types.OTHER:
			dataType = 10;
			break;
		default:
			dataType = 11;
			break;
		}
		return dataType;
	}
	
	/**
	 * Both setters must run before any service method, since every lookup calls the DAOs directly.
	 */
	@Autowired
	public void setiDatabaseMetaDao(IDatabaseMetaDao iDatabaseMetaDao) {
		this.iDatabaseMetaDao = iDatabaseMetaDao;
	}

	@Autowired
	public void setiSystemEnvironmentDao(ISystemEnvironmentDao iSystemEnvironmentDao) {
		this.iSystemEnvironmentDao = iSystemEnvironmentDao;
	}	

}
