// Stand-in for the techstar framework (com.techstar.framework.components.crud.IAfterQuery): hooks on entities the CRUD engine has queried.
package com.techstar.framework.components.crud;

import java.util.List;

public interface IAfterQuery {

	/** Called by the CRUD engine on every queried entity. */
	void doAfterQuery();

	void setFilterFields(List<String> filterFields);
}
