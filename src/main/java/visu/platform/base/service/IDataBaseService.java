/*
 * Declares database metadata and SQL access. It lists tables from the current database, a given
 * Connection or a DatabaseMetaData, reads columns and stored procedures by schema and name
 * patterns, and runs raw SQL.
 */
package visu.platform.base.service;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import visu.platform.base.bean.VSTable;
import visu.platform.base.bean.VSTableColumn;

public interface IDataBaseService {

	/**
	 * 获取数据库所有表信息
	 * @return
	 */
	Map getDataBaseTablesInfo(String showTableFlag) throws InterruptedException, ExecutionException ;
	
	/**
	 * 获取数据库所有表信息
	 * @return
	 */
	List<VSTable> getDataBaseTablesInfo(Connection conn);
	
	/**
	 * 执行传入的SQL语句
	 * @param sql
	 * @return [0]:[1,2,3] [1]:["col1","col2"]
	 */
	List executeSql(String sql);
	
	VSTable getVSTableByTableName(String name);
	
	List<VSTable> getAllTablesInfo(DatabaseMetaData dbmd , boolean flag);
	
	List<VSTable> getAllTables(DatabaseMetaData dbmd);
	
	List<VSTableColumn> getAllColumnsInfoOfTable(String schemaPattern, String tableNamePattern);
	
	/**
	 * Stored procedures are returned as VSTable entries, filtered by a schema pattern.
	 */
	List<VSTable> getAllProcedureMeta(String schemaPattern);
	
}
