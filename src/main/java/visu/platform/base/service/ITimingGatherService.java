/*
 * Builds the timing-gather SchemaVSDataset for a schema code and processes the expand columns of
 * gather tables, either all of them or the given ones.
 */
package visu.platform.base.service;

import java.util.List;

import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.SchemaVSDataset;

public interface ITimingGatherService {
	public SchemaVSDataset getTimingGatherVSDataset(String schemaCode);
	/** 扩展字段(数据项)相关操作 */
	public void dealTimingGatherTablesExpandColumns(); //处理所有表的字段
	public void dealTimingGatherTablesExpandColumns(List<SchemaTableInfo> tableInfos); //处理所传入修改表的字段
}
