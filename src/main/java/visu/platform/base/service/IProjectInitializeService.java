/*
 * Initializes the table names used for SQL and lists system dictionary items by type code.
 */
package visu.platform.base.service;

import com.techstar.framework.components.dictionary.entity.SysDicItem;

import java.util.List;

public interface IProjectInitializeService {
	public void initializeTablesNameForSql();
	public List<SysDicItem> querySysDicByTypeEN(String typeCode);
}
