/*
 * Reads schema table definitions through Hibernate HQL: all rows, one row found by name with or
 * without its tableIndexs collection, the highest columnValueNum, or the result of any HQL the
 * caller passes in. Both name lookups upper-case the column and the argument, so 'cpu_table' and
 * 'CPU_TABLE' match the same row. They return the first row found, or null when nothing matches.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISchemaTableInfoDao;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.provider.annotation.CachePoint;

@Component("iSchemaTableInfoDao")
public class SchemaTableInfoDaoImpl extends BaseGenericDaoImpl<SchemaTableInfo, String> implements ISchemaTableInfoDao {

    /**
     * 加载SchemaTableInfo
     */
    @Override
    @CachePoint
    public List<SchemaTableInfo> loadAllSchemaTableInfo() {
        List<SchemaTableInfo> list = getAll();
        return list;
    }

    /**
     * 通过表名获取SchemaTableInfo
     * 
     * @param tableName
     *            定义的表名
     */
    @Override
    public SchemaTableInfo getSchemaTableInfoByTableName(String tableName) {
        StringBuffer hql = new StringBuffer();
        // The left join fetch loads tableIndexs in the same query. Such a join yields the parent
        // once per index row, so only the first list element is returned. A null tableName throws
        // NullPointerException at toUpperCase before any query runs.
        hql.append("from SchemaTableInfo a left join fetch a.tableIndexs where upper(a.name) = ?");
        List<SchemaTableInfo> infos = findByHql(hql.toString(), new Object[]{tableName.toUpperCase()});
        if (CollectionUtils.isNotEmpty(infos)) {
            return infos.get(0);
        }
        return null;
    }

    /**
     * 通过表名获取SchemaTableInfo不包含关联的tableIndex
     * 
     * @param tableName
     *            定义的表名
     */
    @Override
    public SchemaTableInfo getOneSchemaTableInfoByTableName(String tableName) {
        StringBuffer hql = new StringBuffer();
        hql.append("from SchemaTableInfo a where upper(a.name) = ?");
        List<SchemaTableInfo> infos = findByHql(hql.toString(), new Object[]{tableName.toUpperCase()});
        if (CollectionUtils.isNotEmpty(infos)) {
            return infos.get(0);
        }
        return null;
    }

    /**
     * 获取最大的colunmValueNum列数
     */
    @Override
    public int getMaxColumnValueNum() {
        StringBuffer hql = new StringBuffer();
        hql.append("select max(columnValueNum) from SchemaTableInfo");
        Integer maxNum = (Integer) createQuery(hql.toString()).uniqueResult();
        // max over zero rows yields null, so an empty table gives 0 instead of failing when null
        // is unboxed to int.
        return maxNum == null ? 0 : maxNum;
    }

    @Override
    public List<SchemaTableInfo> getSchemaTableInfoByHql(String hql) {
        return findByHql(hql);
    }
}
