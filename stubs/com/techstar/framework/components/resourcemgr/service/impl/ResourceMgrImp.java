// Stand-in for the framework's resource manager
// (com.techstar.framework.components.resourcemgr.service.impl.ResourceMgrImp, the class named by
// CRUDAfterCacheAdvice's pointcut). Resources live in table jhop_di_resource through IResourceMgrDao.
package com.techstar.framework.components.resourcemgr.service.impl;

import com.techstar.framework.components.resourcemgr.dao.IResourceMgrDao;
import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;
import com.techstar.framework.components.resourcemgr.service.IResouceMgr;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("iResouceMgr")
@Transactional
public class ResourceMgrImp implements IResouceMgr {
	@Autowired
	private IResourceMgrDao dao;

	public String saveOrUpdateResource(ResourceDefine define) throws IOException {
		if (StringUtils.isBlank(define.getResourceId())) {
			define.setResourceId(UUID.randomUUID().toString().replace("-", ""));
		}
		if (define.getLastModify() == null) {
			define.setLastModify(new Date());
		}
		dao.saveOrUpdate(define);
		return define.getResourceId();
	}

	public boolean removeResource(String resourceId) {
		return dao.remove(resourceId);
	}

	public boolean existsResource(String resourceId) {
		return dao.exists(resourceId);
	}

	public ResourceDefine downloadResourceContentById(String resourceId, boolean withThumbnail) {
		return copy(dao.get(resourceId), true, withThumbnail);
	}

	public ResourceDefine downloadResouceContentByShortLink(String shortLink, boolean withThumbnail) {
		return copy(dao.getByShortLink(shortLink), true, withThumbnail);
	}

	public ResourceDefine downloadResourcThumbById(String resourceId) {
		return copy(dao.get(resourceId), false, true);
	}

	public ResourceDefine downloadResouceThumbByShortLink(String shortLink) {
		return copy(dao.getByShortLink(shortLink), false, true);
	}

	/** A detached copy, so that leaving out content or thumbnail never reaches the stored row. */
	private ResourceDefine copy(ResourceDefine d, boolean withContent, boolean withThumbnail) {
		if (d == null) {
			return null;
		}
		ResourceDefine r = new ResourceDefine();
		r.setResourceId(d.getResourceId());
		r.setName(d.getName());
		r.setShortLink(d.getShortLink());
		r.setLastModify(d.getLastModify());
		r.setRdesc(d.getRdesc());
		r.setAppDicId(d.getAppDicId());
		r.setAppName(d.getAppName());
		r.setResource(withContent ? d.getResource() : null);
		r.setThumbnail(withThumbnail ? d.getThumbnail() : null);
		return r;
	}
}
