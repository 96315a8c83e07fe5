/*
 * Maps between the platform's ReveResource and ReveTemplateFile entities and the resource
 * manager's ResourceDefine. Conversions into ResourceDefine stamp the same fixed description and
 * the same application id and name. The reverse conversion copies the shared fields back and takes
 * the resource type and MD5 from a second ReveResource.
 */
package visu.platform.base.support;

import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;

import java.util.Date;

import visu.platform.base.entity.ReveResource;
import visu.platform.base.entity.ReveTemplateFile;
import visu.platform.support.ConfigurationHelperExt;

public class ResourceConversion {
	/**
	 * Both application fields read the system id once, when the class is initialized.
	 */
	private static final String APPDICID = ConfigurationHelperExt.getSystemId();
	private static final String APPNAME = ConfigurationHelperExt.getSystemId();
	private static final String RDESC = "visu";
	private static final String REVE_TEMPLATE_FILE_NAME = "ReveTemplateFile";

	/**
	 * resourceDefine supplies the stored fields, and reveResource supplies only the type and MD5,
	 * which are not mapped from ResourceDefine. reveResource must be non-null whenever
	 * resourceDefine is.
	 */
	public static ReveResource ReveResourceConvert(ResourceDefine resourceDefine, ReveResource reveResource) {
		if (resourceDefine == null) {
			return null;
		}
		// A new object is returned; reveResource itself is not changed.
		ReveResource result = new ReveResource();
		result.setId(resourceDefine.getResourceId());
		result.setName(resourceDefine.getName());
		result.setUrl(resourceDefine.getShortLink());
		result.setLastModifyTime(resourceDefine.getLastModify());
		result.setContent(resourceDefine.getResource());
		result.setThumbnail(resourceDefine.getThumbnail());
		result.setResourceType(reveResource.getResourceType());
		result.setMd5(reveResource.getMd5());
		return result;
	}

	/**
	 * Reverses ReveResourceConvert for the shared fields. The resource type and MD5 are dropped.
	 */
	public static ResourceDefine toResourceDefineConvert(ReveResource reveResource) {
		if (reveResource == null) {
			return null;
		}
		ResourceDefine resourceDefine = new ResourceDefine();
		resourceDefine.setResourceId(reveResource.getId());
		resourceDefine.setName(reveResource.getName());
		resourceDefine.setShortLink(reveResource.getUrl());
		resourceDefine.setLastModify(reveResource.getLastModifyTime());
		resourceDefine.setResource(reveResource.getContent());
		resourceDefine.setThumbnail(reveResource.getThumbnail());
		resourceDefine.setRdesc(RDESC);
		resourceDefine.setAppDicId(APPDICID);
		resourceDefine.setAppName(APPNAME);
		return resourceDefine;
	}

	public static ResourceDefine convertResourceDefine(ReveTemplateFile file) {
		if (file == null) {
			return null;
		}
		ResourceDefine resourceDefine = new ResourceDefine();
		resourceDefine.setResourceId(file.getId());
		// Every template file gets the fixed name ReveTemplateFile, and its id serves as both the
		// resource id and the short link.
		resourceDefine.setName(REVE_TEMPLATE_FILE_NAME);
		resourceDefine.setShortLink(file.getId());
		resourceDefine.setLastModify(file.getModifiedTime());
		resourceDefine.setResource(file.getFileContent());
		resourceDefine.setThumbnail(file.getThumbnail());
		resourceDefine.setRdesc(RDESC);
		resourceDefine.setAppDicId(APPDICID);
		resourceDefine.setAppName(APPNAME);
		return resourceDefine;
	}

	/**
	 * Builds the same mapping as the ReveTemplateFile overload from bare values, except that no
	 * thumbnail is set.
	 */
	public static ResourceDefine convertResourceDefine(String id, Date modifyTime, byte[] content) {
		ResourceDefine resourceDefine = new ResourceDefine();
		resourceDefine.setResourceId(id);
		resourceDefine.setName(REVE_TEMPLATE_FILE_NAME);
		resourceDefine.setShortLink(id);
		resourceDefine.setLastModify(modifyTime);
		resourceDefine.setResource(content);
		resourceDefine.setRdesc(RDESC);
		resourceDefine.setAppDicId(APPDICID);
		resourceDefine.setAppName(APPNAME);
		return resourceDefine;
	}
}
