// Stand-in for the maker's framework class
// com.techstar.framework.components.cdmp.resource.database.Database: one JDBC connection to the
// database a DatabaseMeta describes (pooled with commons-dbcp when the meta asks for a pool), with
// queries, table/column DDL in the database's dialect, procedure metadata and result rows as
// RowMeta/Row. The connection is held per thread, as DataBaseUtils hands one object to every thread.
package com.techstar.framework.components.cdmp.resource.database;

import com.techstar.framework.components.cdmp.core.Constraint;
import com.techstar.framework.components.cdmp.core.Row;
import com.techstar.framework.components.cdmp.core.RowMeta;
import com.techstar.framework.components.cdmp.core.RowMetaAndData;
import com.techstar.framework.components.cdmp.core.ValueMeta;
import com.techstar.framework.components.cdmp.resource.database.bean.ProcedureColumnsMeta;
import com.techstar.framework.components.cdmp.resource.database.bean.ProcedureMetaData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;

public class Database {
	/** connection pools of the metas that use one, by URL and user */
	private static final Map<String, BasicDataSource> pools = new HashMap<String, BasicDataSource>();

	private DatabaseMeta meta;
	private final ThreadLocal<Connection> connection = new ThreadLocal<Connection>();
	private ResultSet lastResultSet;
	private RowMeta lastRowMeta;

	public Database(DatabaseMeta meta) {
		this.meta = meta;
	}

	public DatabaseMeta getMeta() {
		return meta;
	}

	public Connection getConnection() {
		return connection.get();
	}

	/** Uses a connection opened elsewhere (e.g. from a pooled DataSource). */
	public void setConnection(Connection connection) {
		this.connection.set(connection);
	}

	public void connect() throws DatabaseException {
		connectWithClass(meta.getDriverClass());
	}

	/**
	 * Opens the connection with the given driver class, unless one is already open.
	 */
	public void connectWithClass(String driverClass) throws DatabaseException {
		try {
			if (connection.get() != null && !connection.get().isClosed()) {
				return;
			}
		} catch (SQLException e) {
			connection.remove();
		}
		String url = meta.getURL();
		try {
			if (meta.isUsingConnectionPool()) {
				connection.set(getPool(driverClass, url).getConnection());
			} else {
				if (driverClass != null) {
					Class.forName(driverClass);
				}
				Properties props = new Properties();
				if (meta.getUsername() != null) {
					props.put("user", meta.getUsername());
				}
				if (meta.getPassword() != null) {
					props.put("password", meta.getPassword());
				}
				connection.set(DriverManager.getConnection(url, props));
			}
		} catch (ClassNotFoundException e) {
			throw new DatabaseException("找不到数据库驱动[" + driverClass + "]", e);
		} catch (SQLException e) {
			throw new DatabaseException("连接数据库[" + url + "]失败:" + e.getMessage(), e);
		}
	}

	private BasicDataSource getPool(String driverClass, String url) {
		String key = url + "|" + meta.getUsername();
		synchronized (pools) {
			BasicDataSource ds = pools.get(key);
			if (ds == null) {
				ds = new BasicDataSource();
				ds.setDriverClassName(driverClass);
				ds.setUrl(url);
				ds.setUsername(meta.getUsername());
				ds.setPassword(meta.getPassword());
				if (meta.getInitialPoolSize() > 0) {
					ds.setInitialSize(meta.getInitialPoolSize());
				}
				if (meta.getMaximumPoolSize() > 0) {
					ds.setMaxActive(meta.getMaximumPoolSize());
				}
				Properties props = meta.getConnectionProperties();
				if (props != null) {
					for (String name : props.stringPropertyNames()) {
						String value = props.getProperty(name);
						if ("maxIdle".equals(name)) {
							ds.setMaxIdle(Integer.parseInt(value));
						} else if ("minIdle".equals(name)) {
							ds.setMinIdle(Integer.parseInt(value));
						} else if ("maxWait".equals(name)) {
							ds.setMaxWait(Long.parseLong(value));
						} else if (!"initialSize".equals(name) && !"maxActive".equals(name)) {
							ds.addConnectionProperty(name, value);
						}
					}
				}
				pools.put(key, ds);
			}
			return ds;
		}
	}

	/** Closes the connection (a pooled one goes back to its pool). */
	public void disconnect() throws DatabaseException {
		Connection conn = connection.get();
		connection.remove();
		lastResultSet = null;
		lastRowMeta = null;
		if (conn != null) {
			try {
				if (!conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				throw new DatabaseException("关闭数据库连接失败:" + e.getMessage(), e);
			}
		}
	}

	public DatabaseMetaData getDbmd() {
		if (connection.get() == null) {
			throw new IllegalStateException("没有数据库连接");
		}
		try {
			return connection.get().getMetaData();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** One map per row, keyed by column label. */
	public List<Map> queryForList(String sql) throws DatabaseException {
		List<Map> list = new ArrayList<Map>();
		Statement stmt = null;
		try {
			stmt = connection.get().createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i), rs.getObject(i));
				}
				list.add(row);
			}
			rs.close();
		} catch (SQLException e) {
			throw new DatabaseException("执行查询失败[" + sql + "]:" + e.getMessage(), e);
		} finally {
			close(stmt);
		}
		return list;
	}

	/** Runs the statements in order (null or blank ones are skipped), in one transaction. */
	public void execBatchSql(List sqls) throws DatabaseException {
		Statement stmt = null;
		String current = null;
		try {
			stmt = connection.get().createStatement();
			for (Object sql : sqls) {
				current = (String) sql;
				if (current != null && current.trim().length() > 0) {
					stmt.execute(current);
				}
			}
			if (!connection.get().getAutoCommit()) {
				connection.get().commit();
			}
		} catch (SQLException e) {
			try {
				if (!connection.get().getAutoCommit()) {
					connection.get().rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			throw new DatabaseException("执行SQL失败[" + current + "]:" + e.getMessage(), e);
		} finally {
			close(stmt);
		}
	}

	private void execute(String sql) throws DatabaseException {
		List<String> sqls = new ArrayList<String>();
		sqls.add(sql);
		execBatchSql(sqls);
	}

	private static void close(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The table's name as the database stores it (the given name, its upper or lower case), or the
	 * given name when no such table is found.
	 */
	private String actualTableName(String tableName) throws SQLException {
		DatabaseMetaData md = connection.get().getMetaData();
		String schema = meta.kind() == DatabaseMeta.ORACLE ? md.getUserName() : null;
		String[] candidates = { tableName, tableName.toUpperCase(), tableName.toLowerCase() };
		for (String candidate : candidates) {
			ResultSet rs = md.getTables(null, schema, candidate, null);
			try {
				while (rs.next()) {
					if (candidate.equals(rs.getString("TABLE_NAME"))) {
						return candidate;
					}
				}
			} finally {
				rs.close();
			}
		}
		return tableName;
	}

	/** create table with the columns; CONSTRAINT_PK columns form the primary key. */
	public void createTable(String tableName, List<ValueMeta> columns) throws DatabaseException {
		StringBuilder sql = new StringBuilder("create table " + tableName + " (");
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < columns.size(); i++) {
			ValueMeta column = columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(meta.getFieldDefinition(column));
			if (column.getConstraint() == Constraint.CONSTRAINT_PK) {
				keys.add(column.getName());
			}
		}
		if (!keys.isEmpty()) {
			sql.append(", primary key (");
			for (int i = 0; i < keys.size(); i++) {
				sql.append(i > 0 ? ", " : "").append(keys.get(i));
			}
			sql.append(")");
		}
		sql.append(")");
		execute(sql.toString());
	}

	public void addTableColumn(String tableName, ValueMeta column) throws DatabaseException, SQLException {
		execute("alter table " + actualTableName(tableName) + " add " + meta.getFieldDefinition(column));
	}

	public void dropTableColumn(String tableName, ValueMeta column) throws DatabaseException, SQLException {
		String drop = meta.kind() == DatabaseMeta.SYBASE ? " drop " : " drop column ";
		execute("alter table " + actualTableName(tableName) + drop + column.getName());
	}

	/** Gives the column the type/length of the ValueMeta; Oracle and PostgreSQL keep its null constraint. */
	public void modifyTableColumn(String tableName, ValueMeta column) throws DatabaseException, SQLException {
		String definition = meta.getFieldDefinition(column);
		String type = definition.substring(column.getName().length() + 1).replaceFirst(" (not )?null$", "");
		String modify;
		switch (meta.kind()) {
		case DatabaseMeta.ORACLE:
			modify = " modify (" + column.getName() + " " + type + ")";
			break;
		case DatabaseMeta.POSTGRESQL:
			modify = " alter column " + column.getName() + " type " + type;
			break;
		case DatabaseMeta.MYSQL:
		case DatabaseMeta.SYBASE:
			modify = " modify " + definition;
			break;
		default:
			modify = " alter column " + definition;
			break;
		}
		execute("alter table " + actualTableName(tableName) + modify);
	}

	/** True when the table was dropped; a failure (e.g. no such table) throws. */
	public boolean dropTable(String tableName) throws DatabaseException {
		String name;
		try {
			name = actualTableName(tableName);
		} catch (SQLException e) {
			throw new DatabaseException("读取表[" + tableName + "]信息失败:" + e.getMessage(), e);
		}
		execute("drop table " + name);
		return true;
	}

	/**
	 * The stored procedures visible to the user (on Oracle, those of the user's schema) with their
	 * parameter columns.
	 */
	public List<ProcedureMetaData> getProcedureMetaData() throws DatabaseException, SQLException {
		if (connection.get() == null) {
			throw new DatabaseException("没有数据库连接");
		}
		DatabaseMetaData md = connection.get().getMetaData();
		String schema = meta.kind() == DatabaseMeta.ORACLE ? md.getUserName() : null;
		List<ProcedureMetaData> procedures = new ArrayList<ProcedureMetaData>();
		ResultSet rs = md.getProcedures(null, schema, "%");
		try {
			while (rs.next()) {
				procedures.add(new ProcedureMetaData(rs.getString("PROCEDURE_CAT"), rs.getString("PROCEDURE_SCHEM"),
						rs.getString("PROCEDURE_NAME")));
			}
		} finally {
			rs.close();
		}
		for (ProcedureMetaData procedure : procedures) {
			rs = md.getProcedureColumns(procedure.getProcedureCat(), procedure.getProcedureSchem(),
					procedure.getProcedureName(), "%");
			try {
				while (rs.next()) {
					if (!procedure.getProcedureName().equals(rs.getString("PROCEDURE_NAME"))) {
						continue;
					}
					procedure.getColumnsMeta().add(new ProcedureColumnsMeta(rs.getString("COLUMN_NAME"),
							rs.getInt("COLUMN_TYPE"), rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"),
							rs.getInt("PRECISION"), rs.getInt("LENGTH")));
				}
			} finally {
				rs.close();
			}
		}
		return procedures;
	}

	/** The IDataType code of a JDBC column type (see ValueMeta). */
	private static int valueType(int sqlType, int precision, int scale) {
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
			return ValueMeta.TYPE_BOOLEAN;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return ValueMeta.TYPE_INTEGER;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return (scale == 0 && precision > 0 && precision <= 18) ? ValueMeta.TYPE_INTEGER : ValueMeta.TYPE_BIGNUMBER;
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return ValueMeta.TYPE_NUMBER;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return ValueMeta.TYPE_STRING;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case 2013: // TIME_WITH_TIMEZONE
		case 2014: // TIMESTAMP_WITH_TIMEZONE
			return ValueMeta.TYPE_DATE;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return ValueMeta.TYPE_BINARY;
		default:
			return ValueMeta.TYPE_NONE;
		}
	}

	/** The column descriptions of a result. */
	public RowMeta getRowMetaInfo(ResultSetMetaData md) throws SQLException {
		RowMeta rowMeta = new RowMeta();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			String name = md.getColumnLabel(i);
			if (name == null || name.length() == 0) {
				name = md.getColumnName(i);
			}
			int precision = md.getPrecision(i);
			int scale = md.getScale(i);
			rowMeta.addValueMeta(new ValueMeta(name, valueType(md.getColumnType(i), precision, scale), precision, scale));
		}
		return rowMeta;
	}

	/** The current row of rs, with values read as the Java type of each column's type code. */
	public RowMetaAndData getRowMetaAndData(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		if (rs != lastResultSet || lastRowMeta == null) {
			lastRowMeta = getRowMetaInfo(md);
			lastResultSet = rs;
		}
		RowMeta rowMeta = lastRowMeta;
		Object[] values = new Object[rowMeta.size()];
		for (int i = 0; i < values.length; i++) {
			int col = i + 1;
			Object value;
			switch (rowMeta.getValueMeta(i).getType()) {
			case ValueMeta.TYPE_INTEGER:
				value = rs.getLong(col);
				break;
			case ValueMeta.TYPE_BIGNUMBER:
				value = rs.getBigDecimal(col);
				break;
			case ValueMeta.TYPE_NUMBER:
				value = rs.getDouble(col);
				break;
			case ValueMeta.TYPE_STRING:
				value = rs.getString(col);
				break;
			case ValueMeta.TYPE_DATE:
				value = md.getColumnType(col) == Types.TIME ? rs.getTime(col) : rs.getTimestamp(col);
				break;
			case ValueMeta.TYPE_BOOLEAN:
				value = rs.getBoolean(col);
				break;
			case ValueMeta.TYPE_BINARY:
				value = rs.getBytes(col);
				break;
			default:
				value = rs.getObject(col);
				break;
			}
			values[i] = rs.wasNull() ? null : value;
		}
		return new RowMetaAndData(rowMeta, new Row(values));
	}

	/** The result columns of a query, without reading its rows. */
	public RowMeta getSQLQueryFields(String sql) throws DatabaseException {
		PreparedStatement ps = null;
		try {
			ps = connection.get().prepareStatement(sql);
			ResultSetMetaData md = ps.getMetaData();
			if (md != null) {
				return getRowMetaInfo(md);
			}
			ps.setMaxRows(1);
			ResultSet rs = ps.executeQuery();
			RowMeta rowMeta = getRowMetaInfo(rs.getMetaData());
			rs.close();
			return rowMeta;
		} catch (SQLException e) {
			throw new DatabaseException("获取查询[" + sql + "]的列信息失败:" + e.getMessage(), e);
		} finally {
			close(ps);
		}
	}
}
