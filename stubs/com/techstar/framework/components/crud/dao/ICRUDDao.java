// Stand-in for the techstar framework (com.techstar.framework.components.crud.dao.ICRUDDao): the generic CRUD engine's DAO.
package com.techstar.framework.components.crud.dao;

import java.io.Serializable;
import java.util.Collection;

import com.techstar.framework.components.crud.bean.CRUDEntityInfo;
import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.query.RootCondition;
import com.techstar.framework.core.dao.support.Page;

public interface ICRUDDao {

	/** What the entity name of a condition denotes: a mapped entity, or else a table of that name. */
	CRUDEntityInfo getEntityInfo(String entityName);

	/** Entities (for a mapped entity) or PagedMap rows (for a table) matching the condition, paged as the query says. */
	Page query(RootCondition condition, PageQuery pageQuery);

	/** Saves or updates the entity and returns its id. */
	Serializable saveOrUpdate(Object entity);

	void batchSaveOrUpdate(Collection<?> entities);

	/**
	 * Deletes the rows matching the condition and returns how many were deleted. conditionText is the condition
	 * in readable form, e.g. "( id = 'A1' )", for the listeners of delete*.
	 */
	int delete(String conditionText, CRUDEntityInfo info, RootCondition condition);
}
