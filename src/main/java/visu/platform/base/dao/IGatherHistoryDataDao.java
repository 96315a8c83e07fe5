package visu.platform.base.dao;

import java.util.Date;

import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.TimeRangeDto;

/**
 * Has the same two operations as IHistoryDataDao, and each takes the target table name explicitly.
 */
public interface IGatherHistoryDataDao {

	/**
	 * 删除实时表中的过期的数据
	 * 
	 * @param schemaBaseInfo
	 * @param boundTime
	 * @param tableName
	 */
	void delRealTimeValue(SchemaBaseInfo schemaBaseInfo, Date boundTime,
			String tableName);

	/**
	 * 将实时数据转数据到历史表中
	 * 
	 * @param schemaBaseInfo
	 * @param dumpTimeRange
	 * @param tableName 表名
	 */
	void dumpDataToHistory(SchemaBaseInfo schemaBaseInfo,
			TimeRangeDto dumpTimeRange, String tableName);

}
