/*
 * Loads SchemaTableInfo records, either all of them or by table name through two finders, and runs
 * caller-written HQL. It also reports one maximum count.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.SchemaTableInfo;

/**
 * 方案列信息接口类
 * 
 */
public interface ISchemaTableInfoDao extends IBaseGenericDao<SchemaTableInfo, String> {

    /**
     * 加载所有的SchemaTableInfo对象
     * 
     * @return 所有的SchemaTableInfo对象
     */
    List<SchemaTableInfo> loadAllSchemaTableInfo();

    /**
     * 根据表名加载SchemaTableInfo对象
     * 
     * @param tableName 表名称
     * @return SchemaTableInfo对象
     */
    SchemaTableInfo getSchemaTableInfoByTableName(String tableName);
    
    /**
     * 根据表名加载SchemaTableInfo对象
     * 
     * @param tableName 表名称
     * @return SchemaTableInfo对象
     */
    SchemaTableInfo getOneSchemaTableInfoByTableName(String tableName);

    /**
     * Takes no table name, so the maximum it returns is not tied to a single table.
     */
    int getMaxColumnValueNum();

    /**
     * The caller supplies the full HQL string; the result is cast to SchemaTableInfo records.
     */
    List<SchemaTableInfo> getSchemaTableInfoByHql(String hql);
    
}
