// Stand-in for the techstar framework (com.techstar.framework.core.dao.IBaseJdbcDao): JDBC helper over the main data source.
package com.techstar.framework.core.dao;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public interface IBaseJdbcDao {

	/** The connection of the current transaction; callers must not close it. */
	Connection getCurrConnection();

	int[] batchUpdate(String[] sqls);

	int[] batchUpdate(String sql, BatchPreparedStatementSetter pss);

	int update(String sql);

	int update(String sql, PreparedStatementSetter pss);

	List<Map<String, Object>> queryForList(String sql);

	SqlRowSet queryForRowSet(String sql);
}
