/*
 * Persists and reads gathered values per task, either as GatherValue lists or as GatherDataSet
 * lists. Alarm and exception records are saved or updated from lists of row maps. The _VALS data
 * is read with paging and saved as a VSDataset. Values can also be deleted by schema within a
 * named table.
 */
package visu.platform.base.dao;

import com.techstar.framework.components.crud.bean.PageQuery;

import java.util.List;
import java.util.Map;

import visu.platform.base.entity.GatherValue;
import visu.platform.core.VSDataset;
import visu.platform.core.interactive.GatherDataSet;

/**
 * 采集数据存储数据访问
 */

public interface IGatherValueDao {
    
     /**
      * Values are filed under the task id given here, which queryGatherValues takes back to read
      * them.
      */
     void saveGatherValues(String taskId,List<GatherValue> values);

    /**
     * @param dataSets
     */
    void saveGatherDataSet(String taskId, List<GatherDataSet> dataSets);

    /**
     * 查询采集数据数据
     * 
     * @param taskId
     * @return
     */
     List<GatherValue> queryGatherValues(String taskId);
    
    //更新异常、告警表记录
    public void updateAlarmData(String alarmType,String alarmTime,List<String> hashs,List<Map<String,Object>> dataTable);
    
    
    //保存异常、告警表记录
    public void saveAlarmData(String sql,String sqlparams, List<Map<String,Object>> dataTable);
    
    //根据id批量读取告警--采集_VALS表数据
    public VSDataset queryGather_Vals(String ids, PageQuery pageQuery);
    
    //保存表_VALS数据
    public String saveGather_Vals(String _vals, VSDataset table);
    
    
    //删除表_VALS数据
    public void deleteGather_Vals(String id1, List<String> exc_ids);

	/**
	 * The caller names the table explicitly, so the same schema id can be cleared from whichever
	 * store table it uses.
	 */
	void deleteGatherValueBySchemaId(String schemaId, String tableName);
}
