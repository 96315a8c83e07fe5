/*
 * Runs a SQL query against the database described by a metadata id and returns its rows as
 * RowMetaAndData lists or, converted, as a VSDataset. The id is resolved through
 * DatabaseMetaUtils. When the resolved URL and user match the connection of the shared
 * "datasource" service, the query borrows a connection from that service; otherwise it opens a
 * separate Database connection. Both paths end in executeQuery, which caps the rows, reads the
 * result set and closes the statement and the connection. The second getValues overload instead
 * runs the query through a TableInput step.
 */
package visu.platform.base.support;

import com.techstar.framework.components.cdmp.core.CDMPException;
import com.techstar.framework.components.cdmp.core.Row;
import com.techstar.framework.components.cdmp.core.RowMeta;
import com.techstar.framework.components.cdmp.core.RowMetaAndData;
import com.techstar.framework.components.cdmp.resource.database.Database;
import com.techstar.framework.components.cdmp.resource.database.DatabaseException;
import com.techstar.framework.components.cdmp.resource.database.DatabaseMeta;
import com.techstar.framework.components.cdmp.transformation.trans.tableinput.TableInput;
import com.techstar.framework.components.cdmp.transformation.trans.tableinput.TableInputData;
import com.techstar.framework.components.cdmp.transformation.trans.tableinput.TableInputMeta;
import com.techstar.framework.core.service.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.core.VSDataset;
import visu.platform.core.log.DebugLogProxyFactory;
import visu.platform.core.log.LogWriter;
import visu.platform.support.VisuConstants;

/**
 * table input支持类
 */
public class TableInputSupport {
	private static LogWriter log = DebugLogProxyFactory.createMultiLevelLog();

	/**
	 * 获取类型结果集，，主要针对表，视图，临时结果集
	 * 
	 * @param sql
	 * @param rowLimit
	 * @param dbMetaId
	 * @return
	 */
	public static VSDataset getVSDataset(String sql, int rowLimit, String dbMetaId,
			String columnType) {
		// A limit of 0 is replaced by VisuConstants.MAX_ROWS_LOADDATA. A negative limit passes
		// through unchanged, and executeQuery then sets no cap at all.
		if (rowLimit == 0) {
			rowLimit = VisuConstants.MAX_ROWS_LOADDATA;
		}
		return getVSDatasetResult(sql, rowLimit, dbMetaId, columnType);
	}

	/**
	 * 此方法只针对表，视图，临时表
	 * 
	 * @param sql
	 * @param rowLimit
	 * @param dbMetaId
	 * @param columnType
	 * @return
	 */
	public static VSDataset getVSDatasetResult(String sql, int rowLimit, String dbMetaId,
			String columnType) {
		// If getValues has logged a failure and returned null, that null is passed to the
		// converter as it is.
		return ConvertResultSupport.convertToVSDataset(getValues(sql, rowLimit, dbMetaId));
	}
	/**
	 * 获取原始数据结果集
	 * 
	 * @param sql
	 *            sql语句
	 * @param rowLimit
	 *            查询结果最大行数
	 * @param dbMetaId
	 *            数据库元数据id
	 * @return
	 */
	public static List<RowMetaAndData> getValues(String sql, int rowLimit, String dbMetaId) {
		// CDMPException and SQLException are logged with the SQL and turned into a null return.
		// Callers must therefore tell null (failure) apart from an empty list (unknown metadata
		// id).
		try {
			return getValuesDirected(sql, rowLimit, dbMetaId);
		} catch (CDMPException e) {
			log.logError("获取数据出现异常：sql="+sql,e);
			return null;
		} catch (SQLException e) {
			log.logError("获取数据出现异常：sql="+sql,e);
			return null;
		}
	}

	public static List<RowMetaAndData> getValues(String sql, int rowLimit, Object[] paramerterValues,
			String[] parameterNames, int[][] parameterTypes, String dbMetaId) throws CDMPException {
		// An unknown metadata id yields an empty list rather than an exception.
		DatabaseMeta info = DatabaseMetaUtils.getDabaseMetaInfo(dbMetaId);
		if (null == info) {
			return new ArrayList<RowMetaAndData>();
		}
		TableInputMeta meta = new TableInputMeta();
		meta.setParameterValues(paramerterValues);
		meta.setRowLimit(rowLimit);
		meta.setSql(sql);
		meta.setMeta(info);
		TableInput tbl = new TableInput();
		tbl.setNodeMeta(meta);
		tbl.setTableInputdata(new TableInputData());
		// The step needs its meta and data set before init. processRowSet(null) runs the query and
		// returns the rows, and dispose runs only after processRowSet has returned.
		tbl.init();
		List<RowMetaAndData> ls = tbl.processRowSet(null);
		tbl.dispose();
		return ls;
	}
	
	
	
	public static List<RowMetaAndData> getValuesDirected(String sql, int rowLimit, String dbMetaId) throws CDMPException, SQLException {
		DatabaseMeta meta = DatabaseMetaUtils.getDabaseMetaInfo(dbMetaId);
		List<RowMetaAndData> ls = new ArrayList<RowMetaAndData>();
		if (null == meta) {
			return ls;
		} else {
			// isMainDataSource opens and closes a connection of its own only to compare URL and
			// user, before any query runs.
			if (isMainDataSource(meta)) {
				return getValuesByMainDataSource(sql, rowLimit, meta);
			} else {
				// For any other database a dedicated connection is opened, and disconnect runs in
				// finally whether the query succeeds or throws.
				Database db = new Database(meta);
				db.connect();
				try {
					return executeQuery(sql, rowLimit, db);
				} finally {
					db.disconnect();
				}
			}
		}
	}
	
	public static List<RowMetaAndData> getValuesByMainDataSource(String sql, int rowLimit, DatabaseMeta databaseMeta) throws CDMPException, SQLException {
		// The connection comes from the shared service and is attached to a Database built from
		// the given metadata, so rows are converted with that metadata. executeQuery closes this
		// connection when it finishes.
		DataSource ds = (DataSource) ServiceLocator.getInstance().getService("datasource");
		Connection conn = ds.getConnection();
		Database db = new Database(databaseMeta);
		db.setConnection(conn);

		return executeQuery(sql, rowLimit, db);
	}
    
	/**
	 * Always closes the Database's connection. Any Throwable is printed and thrown on.
	 */
	public static List<RowMetaAndData> executeQuery(String sql, int rowLimit, Database db) throws SQLException {
		List<RowMetaAndData> ls = new ArrayList<RowMetaAndData>();
		Connection connection = db.getConnection();
		PreparedStatement pre = null;
		ResultSet rs = null;
		try {
			pre = connection.prepareStatement(sql);
			if (null != pre) {
				// With a limit of 0 or below, setMaxRows is not called and every row is read.
				if (rowLimit > 0) {
					pre.setMaxRows(rowLimit);
				}
				// The running statement is registered with SQLResourceSuspendHelper under its hash
				// code as an id. It is unregistered with endRunner after the rows are read; when
				// an exception is thrown, endRunner is not reached.
				String preId = pre.hashCode() + "";
				SQLResourceSuspendHelper.startRunner(preId, sql, pre);
				rs = pre.executeQuery();
				while (rs.next()) {
					ls.add(db.getRowMetaAndData(rs));
				}
				// 处理没有数据的情况
				if (CollectionUtils.isEmpty(ls)) {
					// An empty result still yields one entry holding the statement's column
					// metadata and an empty Row. The list returned after a successful query
					// therefore always has at least one element, and callers can still read the
					// column names.
					RowMeta retRowMeta = db.getRowMetaInfo(pre.getMetaData());
					RowMetaAndData rowAndData = new RowMetaAndData();
					Row row = new Row();
					rowAndData.setRowMeta(retRowMeta);
					rowAndData.setRowData(row);
					ls.add(rowAndData);
				}
				if (null != rs) {
					rs.close();
				}
				SQLResourceSuspendHelper.endRunner(preId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.logError("关闭结果集出现异常：sql="+sql,e);
				}
			}
			if (pre != null) {
				try {
					pre.close();
				} catch (SQLException e) {
					log.logError("关闭语句出现异常：sql="+sql,e);
				}
			}
			// The connection is closed even when it was borrowed from the shared service, so the
			// Database passed in cannot run a second query on it.
			if (connection != null) {
				connection.close();
			}
		}
		return ls;
	}
	
	public static boolean isMainDataSource(DatabaseMeta meta) throws SQLException, DatabaseException {
		DataSource ds = (DataSource) ServiceLocator.getInstance().getService("datasource");
		
		Connection conn = null;
		try {
			conn = ds.getConnection();
			String mainURL = conn.getMetaData().getURL();
			// URL and user name are both compared ignoring case. A difference in either one routes
			// the query to a separate connection.
			if(meta.getURL().equalsIgnoreCase(mainURL) && meta.getUsername().equalsIgnoreCase(conn.getMetaData().getUserName())) {
				return true;
			}
			
			return false;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}
	public static void main(String ... args){
		VSDataset vs = getVSDataset("select * from visu_ims", 10, "2", "Normal");
		System.out.println(vs);
	}
}
