/*
 * Reads table, view, column and stored-procedure metadata through JDBC DatabaseMetaData and maps
 * it into VSTable and VSTableColumn beans. Methods taking an id resolve a configured Database
 * through DatabaseSupport, connect, read, and disconnect in a finally block.
 * getColumnsInfoOfTableName instead uses the current connection of the injected IBaseJdbcDao and
 * does not close it. Both column lookups share getColumnsInfoOfTable, which narrows results to the
 * schema named by IDatabaseMetaDao. Checked failures are logged or printed and reach the caller as
 * null rather than as an exception.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.components.cdmp.resource.database.Database;
import com.techstar.framework.components.cdmp.resource.database.DatabaseException;
import com.techstar.framework.components.cdmp.resource.database.bean.ProcedureColumnsMeta;
import com.techstar.framework.components.cdmp.resource.database.bean.ProcedureMetaData;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.dao.IBaseJdbcDao;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.VSTable;
import visu.platform.base.bean.VSTableColumn;
import visu.platform.base.dao.IDatabaseMetaDao;
import visu.platform.base.service.IDataTableService;
import visu.platform.base.support.DatabaseSupport;

@Component("iDataTableService")
@PublishService
public class DataTableServiceImpl implements IDataTableService {

	private ILog log = CommonLogFactory.getLog(DataTableServiceImpl.class);
	
	/**
	 * Its getDatabaseUserName result is passed as the schema pattern to getTables and getColumns,
	 * so only objects in that schema are returned.
	 */
	private IDatabaseMetaDao iDatabaseMetaDao;
	private IBaseJdbcDao iBaseJdbcDao;

	@Override
	@MethodProtoType
	public List<VSTable> getDataBaseTablesInfo(String id) {
		Database database = DatabaseSupport.getDatabase(id);
		// 只检索这三种类型
		String[] types = new String[] { "TABLE", "VIEW", "SYNONYM" };
		List<VSTable> tables = new ArrayList<VSTable>();
		ResultSet rs = null;
		try {
			database.connect();
			Connection conn = database.getConnection();
			if (null == conn) {
				return null;
			}
			DatabaseMetaData meta = conn.getMetaData();
			// A null catalog means no catalog filter, the % pattern matches every name, and types
			// keeps only the three listed kinds.
			rs = meta.getTables(null,
					iDatabaseMetaDao.getDatabaseUserName(meta), "%", types);
			while (rs.next()) {
				VSTable table = new VSTable();
				// Columns 1 to 4 of a getTables row are TABLE_CAT, TABLE_SCHEM, TABLE_NAME and
				// TABLE_TYPE.
				table.setCatalog(rs.getString(1));
				table.setSchema(rs.getString(2));
				table.setName(rs.getString(3));
				// 如果有 $ 则跳过不保存
				if (table.getName().contains("$")) {
					continue;
				}
				table.setType(rs.getString(4));
				tables.add(table);
			}
		} catch (DatabaseException e) {
			try {
				log.error("获取数据库连接[{}]失败", new Object[] { database
						.getMeta().getURL() });
			} catch (DatabaseException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (SQLException e) {
			log.error("获取数据库元数据信息[{}]失败", new Object[] { id });
		} finally {
			if (null != rs) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (null != database) {
				try {
					database.disconnect();
				} catch (DatabaseException e) {
					e.printStackTrace();
				}
			}
		}
		// Both the case with no matching tables and a failed connection end here as null.
		if (tables.size() == 0) {
			return null;
		}
		return tables;
	}

	@Override
	@MethodProtoType
	public List<VSTableColumn> getAllColumnsInfoOfTable(String dbMetaId,
			String tableName) {
		List<VSTableColumn> result = null;
		Database database = DatabaseSupport.getDatabase(dbMetaId);
		// The outer finally disconnects on every path out of the inner block, including the early
		// null return below.
		try {
			try {
				database.connect();
				Connection conn = database.getConnection();
				if (null == conn) {
					return null;
				}
				DatabaseMetaData metaData = conn.getMetaData();
				result = getColumnsInfoOfTable(metaData, tableName);
			} catch (DatabaseException e) {
				try {
					log.error("获取数据库连接[{}]失败", new Object[] { database
							.getMeta().getURL() });
				} catch (DatabaseException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			} catch (SQLException e) {
				log.error("获取数据库元数据信息[{}]失败", new Object[] { dbMetaId });
				e.printStackTrace();
			}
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

	@Override
	@MethodProtoType
	public List<VSTableColumn> getColumnsInfoOfTableName(String tableName) {
		List<VSTableColumn> result = null;
		try {
			// Borrows the DAO's current connection and leaves it open.
			Connection conn = iBaseJdbcDao.getCurrConnection();
			if (null == conn) {
				return null;
			}
			DatabaseMetaData metaData = conn.getMetaData();
			// Names are folded to the case each product uses for unquoted identifiers, e.g. orders
			// becomes ORDERS on Oracle and stays orders on PostgreSQL; other products get the name
			// as passed.
			if (metaData.getDatabaseProductName().equals("Oracle")) {
				tableName = tableName.toUpperCase();
			} else if (metaData.getDatabaseProductName().equals("PostgreSQL")) {
				tableName = tableName.toLowerCase();
			}
			result = getColumnsInfoOfTable(metaData, tableName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	private List<VSTableColumn> getColumnsInfoOfTable(DatabaseMetaData meta,
			String tableName) {
		ResultSet rs = null;
		try {
			// The table name is a JDBC pattern, so a _ or % in it also matches other names.
			rs = meta.getColumns(null,
					iDatabaseMetaDao.getDatabaseUserName(meta), tableName, "%");
			List<VSTableColumn> cols = new ArrayList<VSTableColumn>();
			while (rs.next()) {
				VSTableColumn col = new VSTableColumn();
				// Indexes follow getColumns: 4 COLUMN_NAME, 6 TYPE_NAME, 7 COLUMN_SIZE, 17
				// ORDINAL_POSITION.
				col.setName(rs.getString(4));
				col.setType(rs.getString(6));
				col.setSize(rs.getInt(7));
				col.setPosition(rs.getInt(17));
				cols.add(col);
			}
			// A table with no visible columns gives an empty list; null comes only from the
			// SQLException path.
			return cols;
		} catch (SQLException e) {
			try {
				log
						.info(
								"获取数据库表[{}]的列信息失败，数据库连接[{}]",
								new Object[] { tableName, meta.getURL() });
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return null;
		} finally {
			if (null != rs) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	@MethodProtoType
	public List<VSTable> getAllProcedureMeta(String id) {
		Database database = DatabaseSupport.getDatabase(id);
		List<ProcedureMetaData> pmetaData;
		try {
			database.connect();
			pmetaData = database.getProcedureMetaData();
			List<VSTable> ls = new ArrayList<VSTable>();

			for (ProcedureMetaData procedureMetaData : pmetaData) {
				VSTable vSTable = new VSTable();
				vSTable.setCatalog(procedureMetaData.getProcedureCat());
				vSTable.setName(procedureMetaData.getProcedureName());
				vSTable.setSchema(procedureMetaData.getProcedureSchem());
				List<ProcedureColumnsMeta> columnsMeta = new ArrayList<ProcedureColumnsMeta>();
				columnsMeta = procedureMetaData.getColumnsMeta();
				List<VSTableColumn> columns = new ArrayList<VSTableColumn>();
				for (ProcedureColumnsMeta procedureColumnsMeta : columnsMeta) {
					VSTableColumn vSTableColumn = new VSTableColumn();
					vSTableColumn.setName(procedureColumnsMeta.getColumnName());
					// Position counts entries in list order from 1 instead of being read from the
					// metadata, so the third entry gets 3.
					vSTableColumn.setPosition(columns.size() + 1);
					vSTableColumn.setType(procedureColumnsMeta.getTypeName());
					vSTableColumn.setColumnType(Integer.valueOf(procedureColumnsMeta
							.getColumnType()));
					// The metadata's numeric data type is translated to this class's own codes by
					// getDataType.
					vSTableColumn
							.setDataType(getDataType(procedureColumnsMeta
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
			return null;
		} catch (DatabaseException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != database) {
				try {
					database.disconnect();
				} catch (DatabaseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Table lookup on the input code: 1 and 12 give 2, 2 and 3 give 1, 4 gives 6, 16 gives 5, 93
	 * gives 4, 91 gives 3, and any other value falls through to the default 0.
	 */
	private int getDataType(int type) {
		int dataType = 0;
		switch (type) {
		case 1:
			dataType = 2;
			break;
		case 3:
			dataType = 1;
			break;
		case 12:
			dataType = 2;
			break;
		case 2:
			dataType = 1;
			break;
		case 4:
			dataType = 6;
			break;
		case 16:
			dataType = 5;
			break;
		case 93:
			dataType = 4;
			break;
		case 91:
			dataType = 3;
			break;
		}
		return dataType;
	}

	@Autowired
	public void setiDatabaseMetaDao(IDatabaseMetaDao iDatabaseMetaDao) {
		this.iDatabaseMetaDao = iDatabaseMetaDao;
	}

	@Autowired
	public void setiBaseJdbcDao(IBaseJdbcDao iBaseJdbcDao) {
		this.iBaseJdbcDao = iBaseJdbcDao;
	}

}
