// Stand-in for the techstar framework (IBaseJdbcDao implementation): Spring JDBC over "datasource"
// (or the data source selected by ChangeDataBaseHolder), sharing the connection of the current transaction.
package com.techstar.framework.core.dao.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.rowset.ResultSetWrappingSqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import com.techstar.framework.core.dao.IBaseJdbcDao;
import com.techstar.framework.core.dao.helper.ChangeDataBaseHolder;

@Component("iBaseJdbcDao")
public class BaseJdbcDaoImpl implements IBaseJdbcDao {

	private DataSource dataSource;

	/** Outside a transaction each thread keeps one connection per data source, so uncloseable connections do not pile up. */
	private final ThreadLocal<Map<DataSource, Connection>> looseConnections = new ThreadLocal<Map<DataSource, Connection>>();

	@Autowired
	public void setDataSource(@Qualifier("datasource") DataSource dataSource) {
		this.dataSource = dataSource;
	}

	private DataSource currentDataSource() {
		return ChangeDataBaseHolder.getDataSource(dataSource);
	}

	private JdbcTemplate jdbc() {
		return new JdbcTemplate(currentDataSource());
	}

	public Connection getCurrConnection() {
		DataSource ds = currentDataSource();
		if (TransactionSynchronizationManager.isSynchronizationActive() || TransactionSynchronizationManager.hasResource(ds)) {
			return DataSourceUtils.getConnection(ds);
		}
		Map<DataSource, Connection> map = looseConnections.get();
		if (map == null) {
			map = new HashMap<DataSource, Connection>();
			looseConnections.set(map);
		}
		try {
			Connection con = map.get(ds);
			if (con == null || con.isClosed()) {
				con = ds.getConnection();
				map.put(ds, con);
			}
			return con;
		} catch (SQLException e) {
			throw new CannotGetJdbcConnectionException("Could not get JDBC Connection", e);
		}
	}

	/** No statements run nothing (e.g. store table DDL on a database without it). */
	public int[] batchUpdate(String[] sqls) {
		if (sqls.length == 0) {
			return new int[0];
		}
		return jdbc().batchUpdate(sqls);
	}

	public int[] batchUpdate(String sql, BatchPreparedStatementSetter pss) {
		return jdbc().batchUpdate(sql, pss);
	}

	public int update(String sql) {
		return jdbc().update(sql);
	}

	public int update(String sql, PreparedStatementSetter pss) {
		return jdbc().update(sql, pss);
	}

	public List<Map<String, Object>> queryForList(String sql) {
		return jdbc().queryForList(sql);
	}

	/**
	 * The rows cached through the JDK's RowSetProvider (Spring 3.2 would take com.sun.rowset directly, which
	 * Java 9+ modules do not export).
	 */
	public SqlRowSet queryForRowSet(String sql) {
		return jdbc().query(sql, new ResultSetExtractor<SqlRowSet>() {
			public SqlRowSet extractData(ResultSet rs) throws SQLException {
				CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
				rowSet.populate(rs);
				return new ResultSetWrappingSqlRowSet(rowSet);
			}
		});
	}
}
