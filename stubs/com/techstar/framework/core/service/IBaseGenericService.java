// Stand-in for the techstar framework (com.techstar.framework.core.service.IBaseGenericService): generic service contract.
package com.techstar.framework.core.service;

import java.io.Serializable;

public interface IBaseGenericService<T, ID extends Serializable> {

	T get(ID id);
}
