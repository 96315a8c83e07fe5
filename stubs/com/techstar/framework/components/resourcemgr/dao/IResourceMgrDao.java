// Stand-in for the framework's resource manager DAO
// (com.techstar.framework.components.resourcemgr.dao.IResourceMgrDao):
// reads and writes ResourceDefine rows in table jhop_di_resource.
package com.techstar.framework.components.resourcemgr.dao;

import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;

public interface IResourceMgrDao {
	ResourceDefine get(String resourceId);

	/** The newest resource with this short link, or null. */
	ResourceDefine getByShortLink(String shortLink);

	boolean exists(String resourceId);

	void saveOrUpdate(ResourceDefine define);

	/** True when a row was deleted. */
	boolean remove(String resourceId);
}
