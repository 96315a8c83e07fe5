// Stand-in for the techstar framework (com.techstar.framework.components.crud.bean.CRUDEntityInfo):
// what a CRUD operation works on: a mapped entity (full class name) and/or a table.
package com.techstar.framework.components.crud.bean;

import java.io.Serializable;

public class CRUDEntityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Full entity class name, or null when the operation works on a plain table. */
	private String backendEntityName;

	private String tableName;

	public CRUDEntityInfo(String backendEntityName, String tableName) {
		this.backendEntityName = backendEntityName;
		this.tableName = tableName;
	}

	public String getBackendEntityName() {
		return backendEntityName;
	}

	public String getTableName() {
		return tableName;
	}
}
