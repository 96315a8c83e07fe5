// Stand-in for the framework's resource manager service
// (com.techstar.framework.components.resourcemgr.service.IResouceMgr, name spelled as in the framework):
// stores, finds and deletes binary resources in the program's database.
package com.techstar.framework.components.resourcemgr.service;

import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;

import java.io.IOException;

public interface IResouceMgr {
	/** Saves or overwrites the resource; a blank id gets a new one. Returns the id. */
	String saveOrUpdateResource(ResourceDefine define) throws IOException;

	boolean removeResource(String resourceId);

	boolean existsResource(String resourceId);

	/** Metadata and content, plus the thumbnail when withThumbnail; null if absent. */
	ResourceDefine downloadResourceContentById(String resourceId, boolean withThumbnail);

	ResourceDefine downloadResouceContentByShortLink(String shortLink, boolean withThumbnail);

	/** Metadata and thumbnail, without content; null if absent. */
	ResourceDefine downloadResourcThumbById(String resourceId);

	ResourceDefine downloadResouceThumbByShortLink(String shortLink);
}
