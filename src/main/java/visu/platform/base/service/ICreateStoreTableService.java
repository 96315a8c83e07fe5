package visu.platform.base.service;

import java.util.List;

/**
 * 实时数据管理 所有表检验接口
 * @Title: createStoreTableService.java
 * @Package visu.platform.base.service
 */
public interface ICreateStoreTableService {

	/**
	 * Takes the same list of table ids that creat_StoreTable accepts.
	 */
	public List<String> getExistStoreTables(List<String> ids);
	
	 /** 传入表的名称生成相关的表,列表为这个 */
	 public  void creat_StoreTable(List<String> ids);
}
