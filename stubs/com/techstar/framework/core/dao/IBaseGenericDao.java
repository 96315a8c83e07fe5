// Stand-in for the techstar framework (com.techstar.framework.core.dao.IBaseGenericDao): generic Hibernate DAO contract.
package com.techstar.framework.core.dao;

import java.io.Serializable;
import java.util.List;

public interface IBaseGenericDao<T, ID extends Serializable> {

	T get(ID id);

	T load(ID id);

	boolean exists(ID id);

	List<T> getAll();

	Serializable save(Object entity);

	void update(Object entity);

	void saveOrUpdate(Object entity);

	void delete(Object entity);

	void deleteById(ID id);
}
