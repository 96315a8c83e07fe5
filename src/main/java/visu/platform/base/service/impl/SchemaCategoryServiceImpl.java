/*
 * Passes schema category reads and renames straight to the DAO.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISchemaCategoryDao;
import visu.platform.base.entity.SchemaCategory;
import visu.platform.base.service.ISchemaCategoryService;

@PublishService
@Component("iSchemaCategoryService")
public class SchemaCategoryServiceImpl implements ISchemaCategoryService {

	private ISchemaCategoryDao dao;

	@Autowired
	public void setDao(ISchemaCategoryDao dao) {
		this.dao = dao;
	}

	@MethodProtoType
	public List<SchemaCategory> getTopLevelSchemaCategorys() {
		// Returns the DAO's top-level categories as given.
		return dao.getTopLevelSchemaCategorys();
	}

	@MethodProtoType
	public void modifySchemaCategoryName(SchemaCategory schemaCategory) {
		// The rename is delegated with the whole category object, and nothing is returned.
		dao.modifySchemaCategoryName(schemaCategory);

	}
}
