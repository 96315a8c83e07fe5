/*
 * Reads table, column and stored-procedure metadata: tables by name pattern, and columns either by
 * schema and table pattern or by table name alone.
 */
package visu.platform.base.service;

import java.util.List;

import visu.platform.base.bean.VSTable;
import visu.platform.base.bean.VSTableColumn;

public interface IDataTableService {

	public List<VSTable> getDataBaseTablesInfo(String tableNamePattern);
	
	public List<VSTableColumn> getAllColumnsInfoOfTable(String schemaPattern, String tableNamePattern);
	

	public List<VSTable> getAllProcedureMeta(String schemaPattern);
	
	public List<VSTableColumn> getColumnsInfoOfTableName(String tableName);
}
