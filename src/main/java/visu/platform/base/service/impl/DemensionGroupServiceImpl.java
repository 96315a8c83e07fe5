/*
 * Spring service for DemensionGroup entities that delegates every lookup to an injected
 * IDemensionGroupDao. It also exposes the same DAO to BaseGenericService through mainBussObjDao,
 * so inherited generic operations and these specific queries share one data source.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.dao.IBaseGenericDao;
import com.techstar.framework.core.service.impl.BaseGenericService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IDemensionGroupDao;
import visu.platform.base.entity.Demension;
import visu.platform.base.entity.DemensionGroup;
import visu.platform.base.service.IDemensionGroupService;

@Component("iDemensionGroupService")
public class DemensionGroupServiceImpl extends
		BaseGenericService<DemensionGroup, String> implements
		IDemensionGroupService {

	/**
	 * Set by the autowired setter below; it stays null until injection, so neither mainBussObjDao
	 * nor the query methods work before then.
	 */
	private IDemensionGroupDao dao;

	public IBaseGenericDao<DemensionGroup, String> mainBussObjDao() {
		return dao;
	}

	@Override
	public List<Demension> getDemensionList(String demensionGroupId) {
		return dao.getDemensionList(demensionGroupId);
	}

	@Autowired
	public void setDao(IDemensionGroupDao dao) {
		this.dao = dao;
	}

	@Override
	public List<String> getDemensionValueIDs(String demensionGroupId) {
		return dao.getDemensionValueIDs(demensionGroupId);
	}

	@Override
	public DemensionGroup getDemensionGroupById(String id) {
		return dao.getDemensionGroupById(id);
	}

	@Override
	public List<DemensionGroup> getAllDemensionGroup() {
		return dao.getAllDemensionGroup();
	}

}
