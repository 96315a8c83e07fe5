/*
 * Declares the data access contract for timed gathering. It covers reading usable, per-schema and
 * started timer tasks, and loading a store definition with its column definitions and store
 * mappings and the field mappings of a gather service definition. It saves gathered VSDataset
 * values into a named table, passing column and rule mappings as strings. It also widens gather
 * tables by a column count, cleans temporary gather data up to a timestamp within a time range,
 * and removes duplicate records through an MD5 table.
 */
package visu.platform.base.dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.springframework.dao.DataAccessException;

import visu.platform.base.bean.VSTable;
import visu.platform.base.entity.GatherServiceMapping;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.base.entity.SchemaStoreDefinition;
import visu.platform.base.entity.SchemaStoreMapping;
import visu.platform.base.entity.SchemaTimerTask;
import visu.platform.base.entity.TimeRangeDto;
import visu.platform.core.VSDataset;

public interface ITimingGatherDao {

    /**
     * 获取可用的定时任务
     *
     * @return
     */
    public List<SchemaTimerTask> getUseableSchemaTimerTask();


    /**
     * 查询出storeid对应的存储定义信息
     *
     * @return
     */
    public SchemaStoreDefinition queryStoreDef(String storeDefId);

    /**
     * 根据表存储定义id查询表列定义信息
     *
     * @param storeDefId 表存储定义id
     * @return
     */
    public Set<SchemaColumnDefinition> querySchemaColumnDefinition(String storeDefId);


    /**
     * 查询出storeid对应的存储定义隐射信息
     *
     * @return
     */
    public Set<SchemaStoreMapping> queryStoreDefMapping(String storeDefId);


    /**
     * 批量保存采集值
     *
     * @return
     */
    public void batchSaveTableValue(VSDataset vsDataset, String tableName, String storeColMapping, String ruleMapping);

    /**
     * @param vsDataset
     * @param tableName
     * @param storeColMapping
     * @param ruleMapping
     */
    public void newBatchSaveTableValue(VSDataset vsDataset, String tableName, String storeColMapping, String ruleMapping);

    /**
     * 查询出GatherServiceDef 对应的字段映射信息
     *
     * @return
     */
    public Set<GatherServiceMapping> queryGatherServiceDefMapping(String gatherServiceDefId);

    /**
     * 根据模式id查询定时任务组
     *
     * @param schemaId
     * @return
     */
    public Set<SchemaTimerTask> getSchemaTimerTasks(String schemaId);

    /**
     * Returns a List for a schema id, where getSchemaTimerTasks above returns a Set.
     */
    public List<SchemaTimerTask> getSchemaTimerTaskBySchemaId(String schemaId);

    /**
     * Narrows the per-schema lookup to started tasks, the flag that setTimerTaskStartFlag below
     * writes.
     */
    public List<SchemaTimerTask> getStartedSchemaTimerTaskBySchemaId(String schemaId);

    public void setTimerTaskStartFlag(List<SchemaTimerTask> taskList);

    /**
     * Takes the tables and a column count as an int.
     */
    public void expandTimingGatherTablesColumn(List<VSTable> tables, int columnCount);

    /**
     * The boolean argument selects tasks by whether they have a timer.
     */
    public List<SchemaTimerTask> getTimerTasksWithTimer(boolean withTimer);

    /**
     * Same cleanup as the overload below, without a table name argument; it can throw both
     * DataAccessException and SQLException.
     */
    public void cleanTimingGatherTempData(long lastTimeStamp, SchemaBaseInfo schemaBaseInfo, TimeRangeDto timeRangeDto) throws DataAccessException, SQLException;

    /**
     * 清理临时数据
     *
     * @param lastTimeStamp
     * @param schemaBaseInfo
     * @throws SQLException
     * @throws DataAccessException
     */
    public void cleanTimingGatherTempData(long lastTimeStamp, SchemaBaseInfo schemaBaseInfo, TimeRangeDto timeRangeDto, String tablename) throws DataAccessException, SQLException;

    /**
     * Same as the overload below, without the dsCreateSql argument.
     */
    public List<String> removeDuplicateRecordByMD5(String tempMD5TabName, String originTableName);

    /**
     * 根据md5缓存表获取数据
     *
     * @param tempMD5TabName md5表名
     * @param originTableName
     * @param dsCreateSql
     * @return
     */
    public List<String> removeDuplicateRecordByMD5(String tempMD5TabName, String originTableName, String dsCreateSql);
}
