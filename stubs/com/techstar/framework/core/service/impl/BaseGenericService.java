// Stand-in for the techstar framework (com.techstar.framework.core.service.impl.BaseGenericService):
// generic service whose operations delegate to the DAO the subclass supplies.
package com.techstar.framework.core.service.impl;

import java.io.Serializable;
import java.util.List;

import com.techstar.framework.core.dao.IBaseGenericDao;
import com.techstar.framework.core.service.IBaseGenericService;

public abstract class BaseGenericService<T, ID extends Serializable> implements IBaseGenericService<T, ID> {

	/** The DAO that the operations below work against. */
	public abstract IBaseGenericDao<T, ID> mainBussObjDao();

	public T get(ID id) {
		return mainBussObjDao().get(id);
	}

	public T load(ID id) {
		return mainBussObjDao().load(id);
	}

	public boolean exists(ID id) {
		return mainBussObjDao().exists(id);
	}

	public List<T> getAll() {
		return mainBussObjDao().getAll();
	}

	public Serializable save(T entity) {
		return mainBussObjDao().save(entity);
	}

	public void saveOrUpdate(T entity) {
		mainBussObjDao().saveOrUpdate(entity);
	}

	public void delete(T entity) {
		mainBussObjDao().delete(entity);
	}

	public void deleteById(ID id) {
		mainBussObjDao().deleteById(id);
	}
}
