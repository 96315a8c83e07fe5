package visu.platform.base.dao;

import java.util.List;

/**
 * The existence check and table creation both work on lists of table names.
 */
public interface ICreateStoreTableDao {
	/**
	 * 返回已经存在的方案存储表
	 * @param tableNames 方案存储表名称列表
	 * @return 已经存在的方案表名
	 */
	List<String> getExistStoreTables(List<String> tableNames);
	/**
	 * 创建方案存储表
	 * @param tableNames 方案存储表名称列表
	 */
	void creat_StoreTable(List<String> tableNames);
}
