/*
 * Adds a TableColumn lookup by table name to the generic DAO parameterized with that entity,
 * returning one column.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import visu.platform.base.entity.TableColumn;

/**
 * 方案表字段定义Dao
 */
public interface ISchemaTableColumnDao extends IBaseGenericDao<TableColumn, String> {
    public TableColumn getTableColumnByTableName(String tableName);
}
