// Stand-in for the maker's framework class
// com.techstar.framework.components.cdmp.resource.database.DatabaseMeta: the connection settings of one
// database (type, host, port, database name, user, password, pool settings) and the SQL dialect of its
// type. Types understood (case-insensitive): ORACLE, MYSQL and infobright, MSSQL, SYBASE (or ASE),
// POSTGRESQL and H2, i.e. those that visu.platform.support.DataBaseUtils recognises from a URL. The
// access type ("Native") is kept but only native JDBC access is done.
package com.techstar.framework.components.cdmp.resource.database;

import com.techstar.framework.components.cdmp.core.Constraint;
import com.techstar.framework.components.cdmp.core.ValueMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DatabaseMeta implements DatabaseMetaInterface {
	static final int OTHER = 0, ORACLE = 1, MYSQL = 2, MSSQL = 3, SYBASE = 4, POSTGRESQL = 5, H2 = 6;

	private String name;
	private String dbType;
	private String host;
	private String dbName;
	private String port;
	private String username;
	private String password;
	private Properties connectionProperties;
	private int initialPoolSize;
	private int maximumPoolSize;
	private boolean usingConnectionPool;

	/** An empty meta without any settings. */
	public DatabaseMeta() {
	}

	public DatabaseMeta(String name, String dbType, String accessType, String host, String dbName, String port,
			String user, String password) {
		this.name = name;
		this.dbType = dbType;
		this.host = host;
		this.dbName = dbName;
		this.port = port;
		this.username = user;
		this.password = password;
	}

	int kind() {
		String t = dbType == null ? "" : dbType.toUpperCase();
		if (t.contains("ORACLE")) {
			return ORACLE;
		} else if (t.contains("MYSQL") || t.contains("INFOBRIGHT")) {
			return MYSQL;
		} else if (t.contains("MSSQL") || t.contains("SQLSERVER")) {
			return MSSQL;
		} else if (t.contains("SYBASE") || t.equals("ASE")) {
			return SYBASE;
		} else if (t.contains("POSTGRES")) {
			return POSTGRESQL;
		} else if (t.equals("H2")) {
			return H2;
		}
		return OTHER;
	}

	private String port(String defaultPort) {
		return (port == null || port.trim().length() == 0) ? defaultPort : port.trim();
	}

	/**
	 * The JDBC URL built from type, host, port and database name. An H2 host that is a directory
	 * (as DataBaseUtils takes it from a jdbc:h2:file URL) gives jdbc:h2:file:host/db.
	 */
	public String getURL() throws DatabaseException {
		switch (kind()) {
		case ORACLE:
			if (host == null) {
				return "jdbc:oracle:thin:@" + dbName;
			}
			return "jdbc:oracle:thin:@" + host + ":" + port("1521") + ":" + dbName;
		case MYSQL:
			String defaultPort = dbType.toUpperCase().contains("INFOBRIGHT") ? "5029" : "3306";
			return "jdbc:mysql://" + host + ":" + port(defaultPort) + "/" + dbName
					+ "?useUnicode=true&characterEncoding=UTF-8";
		case MSSQL:
			return "jdbc:jtds:sqlserver://" + host + ":" + port("1433") + "/" + dbName;
		case SYBASE:
			return "jdbc:jtds:sybase://" + host + ":" + port("5000") + "/" + dbName;
		case POSTGRESQL:
			return "jdbc:postgresql://" + host + ":" + port("5432") + "/" + dbName;
		case H2:
			if (host == null) {
				return "jdbc:h2:" + dbName;
			}
			if (port(null) == null && (host.startsWith("/") || host.startsWith(".") || host.startsWith("~")
					|| host.contains("\\") || host.contains("/") || host.contains(":"))) {
				return "jdbc:h2:file:" + host + "/" + dbName;
			}
			return "jdbc:h2:tcp://" + host + ":" + port("9092") + "/" + dbName;
		default:
			throw new DatabaseException("不支持的数据库类型[" + dbType + "]");
		}
	}

	public String getDriverClass() {
		switch (kind()) {
		case ORACLE:
			return "oracle.jdbc.driver.OracleDriver";
		case MYSQL:
			return "com.mysql.jdbc.Driver";
		case MSSQL:
		case SYBASE:
			return "net.sourceforge.jtds.jdbc.Driver";
		case POSTGRESQL:
			return "org.postgresql.Driver";
		case H2:
			return "org.h2.Driver";
		default:
			return null;
		}
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public DatabaseMetaInterface getDatabaseMetaInterface() {
		return this;
	}

	public Properties getConnectionProperties() {
		return connectionProperties;
	}

	public void setConnectionProperties(Properties connectionProperties) {
		this.connectionProperties = connectionProperties;
	}

	public int getInitialPoolSize() {
		return initialPoolSize;
	}

	public void setInitialPoolSize(int initialPoolSize) {
		this.initialPoolSize = initialPoolSize;
	}

	public int getMaximumPoolSize() {
		return maximumPoolSize;
	}

	public void setMaximumPoolSize(int maximumPoolSize) {
		this.maximumPoolSize = maximumPoolSize;
	}

	public boolean isUsingConnectionPool() {
		return usingConnectionPool;
	}

	public void setUsingConnectionPool(boolean usingConnectionPool) {
		this.usingConnectionPool = usingConnectionPool;
	}

	// ------------------------------------------------------------------ dialect

	public String toCharSql_yearOfField(String fieldName) {
		switch (kind()) {
		case ORACLE:
		case POSTGRESQL:
			return "to_char(" + fieldName + ",'yyyy')";
		case MYSQL:
			return "date_format(" + fieldName + ",'%Y')";
		case MSSQL:
		case SYBASE:
			return "convert(char(4),datepart(yy," + fieldName + "))";
		case H2:
			return "formatdatetime(" + fieldName + ",'yyyy')";
		default:
			return "cast(extract(year from " + fieldName + ") as varchar(4))";
		}
	}

	private static String literal(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * A query whose INDEX_NAME column lists the indexes of a table; null for an unknown type.
	 */
	public String getIndexNamesSQLByTable(String table) {
		String t = literal(table.toUpperCase());
		switch (kind()) {
		case ORACLE:
			return "select index_name as INDEX_NAME from user_indexes where table_name = " + t;
		case MYSQL:
			return "select distinct index_name as INDEX_NAME from information_schema.statistics"
					+ " where table_schema = database() and upper(table_name) = " + t;
		case MSSQL:
		case SYBASE:
			return "select name as INDEX_NAME from sysindexes where id = object_id(" + literal(table)
					+ ") and indid > 0 and indid < 255";
		case POSTGRESQL:
			return "select indexname as \"INDEX_NAME\" from pg_indexes where upper(tablename) = " + t;
		case H2:
			return "select distinct INDEX_NAME from INFORMATION_SCHEMA.INDEXES where upper(TABLE_NAME) = " + t;
		default:
			return null;
		}
	}

	/**
	 * "create [unique] index": the flag is taken as "unique" (it cannot be inferred; callers pass true).
	 */
	public String getCreateIndexSQL(List columnNames, String indexName, String tableName, boolean unique) {
		StringBuilder sql = new StringBuilder("create ");
		if (unique) {
			sql.append("unique ");
		}
		sql.append("index ").append(indexName).append(" on ").append(tableName).append(" (");
		for (int i = 0; i < columnNames.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(String.valueOf(columnNames.get(i)).trim());
		}
		return sql.append(")").toString();
	}

	/**
	 * MySQL, SQL Server and Sybase need the table name to drop an index, which is not given here, so
	 * this plain statement fails there.
	 */
	public String getDropIndexSQL(String indexName) {
		return "drop index " + indexName;
	}

	/**
	 * Oracle and PostgreSQL rebuild an index by name; the other types (H2 keeps its indexes, the rest
	 * need the table) get null, which Database.execBatchSql skips. The flags are not used.
	 */
	public String getRebuildIndexSQL(String indexName, boolean flag1, boolean flag2) {
		switch (kind()) {
		case ORACLE:
			return "alter index " + indexName + " rebuild";
		case POSTGRESQL:
			return "reindex index " + indexName;
		default:
			return null;
		}
	}

	/**
	 * Statements that reorganise a table or refresh its statistics. The flag is not used.
	 */
	public List<String> getOptimizeTableSQL(String tableName, boolean flag) {
		List<String> sqls = new ArrayList<String>();
		switch (kind()) {
		case ORACLE:
			sqls.add("analyze table " + tableName + " compute statistics");
			break;
		case MYSQL:
			sqls.add("optimize table " + tableName);
			break;
		case MSSQL:
		case SYBASE:
			sqls.add("update statistics " + tableName);
			break;
		case POSTGRESQL:
			sqls.add("vacuum analyze " + tableName);
			break;
		case H2:
			sqls.add("analyze table " + tableName);
			break;
		default:
			break;
		}
		return sqls;
	}

	private int maxVarcharLength() {
		switch (kind()) {
		case ORACLE:
		case MYSQL:
		case SYBASE:
			return 4000;
		case MSSQL:
			return 8000;
		case POSTGRESQL:
			return 10485760;
		default:
			return 1048576;
		}
	}

	/**
	 * The column definition "name type [null|not null]" of a table column. Codes (see ValueMeta):
	 * 1 number, 2 varchar (a large text type above the type's varchar limit), 3 date, 4 timestamp,
	 * 5 boolean, 6 integer, 8 binary, anything else varchar.
	 */
	String getFieldDefinition(ValueMeta v) {
		int k = kind();
		int length = v.getLength();
		int precision = v.getPrecision() < 0 ? 0 : v.getPrecision();
		String type;
		switch (v.getType()) {
		case 1:
			if (length > 0) {
				type = (k == ORACLE ? "number(" : "decimal(") + length + "," + precision + ")";
			} else {
				type = k == ORACLE ? "number" : k == POSTGRESQL ? "double precision" : (k == MSSQL || k == SYBASE) ? "float" : "double";
			}
			break;
		case 3:
			type = k == ORACLE ? "date" : (k == MYSQL || k == MSSQL || k == SYBASE) ? "datetime" : "timestamp";
			break;
		case 4:
			if (k == ORACLE || k == POSTGRESQL) {
				type = "timestamp" + (length > 0 && length <= 6 ? "(" + length + ")" : "");
			} else {
				type = (k == MYSQL || k == MSSQL || k == SYBASE) ? "datetime" : "timestamp";
			}
			break;
		case 5:
			type = k == ORACLE ? "number(1)" : (k == MSSQL || k == SYBASE) ? "bit" : "boolean";
			break;
		case 6:
			if (length > 0) {
				type = (k == ORACLE ? "number(" : "decimal(") + length + ")";
			} else {
				type = k == ORACLE ? "number(18)" : (k == SYBASE ? "numeric(18)" : "bigint");
			}
			break;
		case 8:
			type = k == MYSQL ? "longblob" : k == POSTGRESQL ? "bytea" : (k == MSSQL || k == SYBASE) ? "image" : "blob";
			break;
		default:
			if (length > maxVarcharLength()) {
				type = k == ORACLE || k == H2 || k == OTHER ? "clob" : k == MYSQL ? "longtext" : "text";
			} else {
				type = (k == ORACLE ? "varchar2(" : "varchar(") + (length > 0 ? length : 255) + ")";
			}
			break;
		}
		boolean notNull = v.getConstraint() == Constraint.CONSTRAINT_PK;
		// Sybase and SQL Server make a column NOT NULL unless told otherwise.
		return v.getName() + " " + type + (notNull ? " not null" : " null");
	}
}
