// Stand-in for the techstar framework (com.techstar.framework.core.service.IBaseGenericService): generic service contract.
package com.techstar.framework.core.service;

import java.io.Serializable;
import java.util.List;

public interface IBaseGenericService<T, ID extends Serializable> {

	T get(ID id);

	T load(ID id);

	boolean exists(ID id);

	List<T> getAll();

	Serializable save(T entity);

	void saveOrUpdate(T entity);

	void delete(T entity);

	void deleteById(ID id);
}
