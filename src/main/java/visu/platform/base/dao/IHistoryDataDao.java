package visu.platform.base.dao;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import visu.platform.base.entity.HistoryDumpLog;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.TimeRangeDto;

/**
 * 用于将实时数据转存到历史表属性访问接口
 * <历史表转档相关>
 */

public interface IHistoryDataDao {

     /**
      * 查询符合转储要求的方案存储表
      * @return
      */
     List<SchemaBaseInfo> querySchemaStoreInfosForDump();
     
     /**
      * 查询符合清除要求的方案存储表
      * @return
      */
     List<SchemaBaseInfo> querySchemaStoreInfosForClean();


     /**
      * 判断表是否存在
      * @param tableName 表名
      * @return
      */
     boolean isTableExist(String tableName);

     /**
      * 将方案实时数据转存到方案的历史数据表中
      * @param schemaStoreInfo
      */
    void dumpDataToHistory(SchemaBaseInfo schemaStoreInfo,TimeRangeDto dumpTimeRange,String tableName);

    /**
     * 删除过期方案实时数据
     * @param schemaStoreInfo
     * @param rangeBegin 删除表中过期时间之前的数据
     */
    void delRealTimeValue(SchemaBaseInfo schemaStoreInfo, Date rangeBegin,String tableName);
    
    /**
     * 
     * @param start
     * @param end
     * @return
     */
    List<HistoryDumpLog> queryHistoryDumpLogInfoInTime(Timestamp start,Timestamp end,String schemaId);
 
    /**
     * 根据查询时间获取历史表表名用于查询
     * @param time
     * @return
     */
    String getQueryHistoryTable(Timestamp time,String schemaId);

    /**
     * 获取队最大的EndTime
     * @return
     */
	Timestamp getMaxEndtimeFromHisDumplog(String schemaId);

}
