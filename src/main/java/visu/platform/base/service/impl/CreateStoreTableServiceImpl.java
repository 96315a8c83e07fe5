/*
 * Spring service that forwards checking and creating store tables straight to an injected
 * ICreateStoreTableDao; it adds no logic of its own, so callers get whatever the DAO returns or
 * throws.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ICreateStoreTableDao;
import visu.platform.base.service.ICreateStoreTableService;

@Component("iCreateStoreTableService")
@PublishService
public class CreateStoreTableServiceImpl implements ICreateStoreTableService {

	/**
	 * Set once by the autowired setter; both service methods read it, so a call before injection
	 * fails with a NullPointerException.
	 */
	private ICreateStoreTableDao dao;

	@Autowired
	public void setDao(ICreateStoreTableDao dao) {
		this.dao = dao;
	}

	@Override
	@MethodProtoType
	public List<String> getExistStoreTables(List<String> tableNames) {
		return dao.getExistStoreTables(tableNames);
	}

	@Override
	@MethodProtoType
	public void creat_StoreTable(List<String> tableNames) {
		dao.creat_StoreTable(tableNames);
	}

}
