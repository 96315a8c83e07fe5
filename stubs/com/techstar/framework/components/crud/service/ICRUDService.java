// Stand-in for the techstar framework (com.techstar.framework.components.crud.service.ICRUDService, bean "iCRUDService"): generic CRUD.
package com.techstar.framework.components.crud.service;

import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.query.RootCondition;
import com.techstar.framework.core.dao.support.Page;

public interface ICRUDService {

	/** Entities of a mapped entity, or PagedMap rows of a plain table, matching the query's conditions (object or XML). */
	Page queryObject(PageQuery pageQuery);

	/** The Page (as Object) of the mapped entities matching the query. */
	Object queryObjectBackend(PageQuery pageQuery);

	/** Saves or updates the entity and returns its id. */
	Object saveOrUpdateObject(Object entity);

	/** Deletes what matches; true when something was deleted. */
	boolean deleteObjectBackEnd(RootCondition condition);

	/** Deletes what the condition XML matches; true when something was deleted. */
	boolean deleteObject(String conditionXml);
}
