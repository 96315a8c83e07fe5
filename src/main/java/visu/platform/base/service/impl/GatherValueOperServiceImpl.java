/*
 * Published service for gathered values that passes saving, deleting and paged querying to an
 * injected IGatherValueDao. Saving returns the DAO's string result, and querying returns a
 * VSDataset page for the given schema.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IGatherValueDao;
import visu.platform.base.service.IGatherValueOperService;
import visu.platform.core.VSDataset;

@Component("iGatherValueOperService")
@PublishService
public class GatherValueOperServiceImpl implements IGatherValueOperService {

	private IGatherValueDao dao;

	@Autowired
	public void setDao(IGatherValueDao dao) {
		this.dao = dao;
	}

	@Override
	@MethodProtoType
	public String saveGather_Vals(String schemaId, VSDataset vsDataset) {
		return dao.saveGather_Vals(schemaId, vsDataset);
	}

	@Override
	@MethodProtoType
	public void deleteGather_Vals(String tab_name, List<String> tab_ids) {
		// tab_name and tab_ids are passed unchanged; which rows match is left to the DAO.
		dao.deleteGather_Vals(tab_name, tab_ids);
	}

	@Override
	@MethodProtoType
	public VSDataset queryGather_Vals(String schemaId, PageQuery pageQuery) {
		return dao.queryGather_Vals(schemaId, pageQuery);
	}

	@Override
	@MethodProtoType
	public String pushContent(String str) {
		// Returns its argument unchanged without calling the DAO; a null input comes back as null.
		return str;
	}
}
