/*
 * Stores template resources in three places: a dao table, a resource manager, and, for store type
 * 0, a disk copy named by the MD5 of the resource url. Saving gives a blank id a UUID, hands the
 * full resource to the manager and the disk, then keeps the dao row without content or thumbnail.
 * Reads by url use the dao or the disk depending on the configured store type, and loadAllResource
 * refills the disk from the dao. getRemoteResource looks up a RemoteAddress row and asks that
 * system's dao over Hessian. The class annotation names syncOldResources as the method to invoke.
 */
package visu.platform.base.service.impl;

import com.caucho.hessian.client.HessianProxyFactory;
import com.techstar.framework.components.cdmp.support.UUIDUtil;
import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.query.Expression;
import com.techstar.framework.components.crud.query.RootCondition;
import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.components.interfacemgr.bean.Operation;
import com.techstar.framework.components.interfacemgr.bean.Parameter;
import com.techstar.framework.components.interfacemgr.bean.Parameters;
import com.techstar.framework.components.interfacemgr.bean.RequestMessage;
import com.techstar.framework.components.interfacemgr.bean.ReturnMessage;
import com.techstar.framework.components.interfacemgr.bean.ReturnOperation;
import com.techstar.framework.components.interfacemgr.bean.ReturnValue;
import com.techstar.framework.components.interfacemgr.hessian.client.InterfaceIntegerate;
import com.techstar.framework.components.resourcemgr.ThreadLinearProcessResource;
import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;
import com.techstar.framework.components.resourcemgr.service.IResouceMgr;
import com.techstar.framework.components.resourcemgr.service.IResourceCallable;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.common.InterfaceMgrContextUtil;
import com.techstar.framework.core.dao.support.Page;
import com.techstar.framework.core.event.BeanPostProcess;
import com.techstar.framework.core.service.ServiceLocator;
import com.techstar.framework.core.support.AppHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IReveResourceDao;
import visu.platform.base.entity.IRemoteAddress;
import visu.platform.base.entity.RemoteAddress;
import visu.platform.base.entity.ReveResource;
import visu.platform.base.entity.VisuServiceAddress;
import visu.platform.base.service.IReveResourceManager;
import visu.platform.base.support.ResourceConversion;
import visu.platform.support.ConfigurationHelperExt;
import visu.platform.support.MD5CoderUtils;

@PublishService
@Component("iReveResourceManager")
@BeanPostProcess(invokeMethodName = "syncOldResources")
public class ReveResourceManagerImpl implements IReveResourceManager {

	/**
	 * Set through the autowired setter below; used by every local read and write.
	 */
	private IReveResourceDao dao;
	/**
	 * Joined with CURR_ROOT_PATH by getResourcePath, so files land in
	 * <webapp>/templatefile/resource.
	 */
	public static final String CURR_RESOURCE_PATH = "resource";
	public static final String CURR_ROOT_PATH = "templatefile";
	@Autowired
	private IResouceMgr resourceMgr;

	@Autowired
	private ICRUDService service;

	@Autowired
	public void setDao(IReveResourceDao dao) {
		this.dao = dao;
	}

	@Override
	@MethodProtoType
	public ReveResource getRemoteResource(String remoteId, String url) {
		// Stays null when no RemoteAddress has this id or when its address is not a
		// VisuServiceAddress.
		ReveResource reveResource = null;
		PageQuery pageQuery = new PageQuery();
		RootCondition condition = new RootCondition(RemoteAddress.class.getSimpleName());
		condition.addExpression(new Expression("id", remoteId, "=", "", "string"));
		pageQuery.setConditions(condition);
		// The crud service is fetched from ServiceLocator on each call; the autowired service
		// field is not read here.
		ICRUDService iCRUDService = (ICRUDService) ServiceLocator.getInstance().getService("iCRUDService");
		Object obj = iCRUDService.queryObjectBackend(pageQuery);
		Page page = (Page) obj;
		List ls = page.getResult();
		if (CollectionUtils.isNotEmpty(ls)) {
			// Only the first match is used; the query filters on id, so at most one row is
			// expected.
			RemoteAddress remoteAddress = (RemoteAddress) ls.get(0);
			remoteAddress.initDictionary();
			IRemoteAddress address = remoteAddress.getAddress();
			if (address instanceof VisuServiceAddress) {
				VisuServiceAddress visuServiceAddress = (VisuServiceAddress) address;
				// The namespace picks the remote dao bean, which runs its own
				// getUniqueResourceByUrl with url as para0.
				reveResource = remoteMethodCall(visuServiceAddress, "iReveResourceDao", "getUniqueResourceByUrl", url);
			}
		}
		return reveResource;
	}

	/**
	 * Parameters are sent as para0, para1, and so on, with the runtime class name of each value as
	 * its data type. A null value therefore throws NullPointerException. A malformed hessian
	 * address throws IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	public <T> T remoteMethodCall(VisuServiceAddress visuRemAddress, String nameSpace, String methodName,
			Object... paraValues) {
		String url = visuRemAddress.getHessianAddress();
		String userName = visuRemAddress.getUserName();
		String pwd = visuRemAddress.getPwd();

		HessianProxyFactory factory = new HessianProxyFactory();
		InterfaceIntegerate service = null;
		try {
			// A new proxy is built on every call, so address changes take effect immediately.
			service = (InterfaceIntegerate) factory.create(InterfaceIntegerate.class, url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Malformed hessian address: " + url, e);
		}
		RequestMessage requestMsg = new RequestMessage();
		Operation operation = new Operation();
		Parameters params = new Parameters();
		params.parameterList = new ArrayList<Parameter>();
		if (paraValues != null) {
			for (int i = 0; i < paraValues.length; i++) {
				Object paraValue = paraValues[i];
				Parameter para = new Parameter();
				para.setName("para" + i);
				para.setDataType(paraValue.getClass().getName());
				para.setParamValue(paraValue);
				params.getParameterList().add(para);
			}
		}
		operation.setMethodName(methodName);
		operation.setNamespace(nameSpace);
		operation.setName(methodName);
		operation.setParameters(params);
		requestMsg.setOperation(operation);
		// The current context's ext string travels with the request.
		requestMsg.setExtString(InterfaceMgrContextUtil.getExtString());
		String token = null;
		// A token is requested only when the address asks for validation; otherwise the call goes
		// out with a null token.
		if (visuRemAddress.isValidateToken()) {
			token = service.getToken(userName, pwd);
		}
		ReturnMessage returnMessage = (ReturnMessage) service.operationData(token, requestMsg);
		ReturnOperation returnOperation = returnMessage.getOperation();
		ReturnValue returnValue = returnOperation.getReturnValue();
		Object objectValue = returnValue.getObjectValue();
		// Unchecked cast: a result of another type fails with ClassCastException where the caller
		// assigns it.
		return (T) objectValue;

	}

	@Override
	@MethodProtoType
	public List<ReveResource> getAllResources(String url) {
		// A non-empty url returns the dao matches copied into a new list; a null or empty url
		// returns the dao's full list as it comes.
		if (StringUtils.isNotEmpty(url)) {
			List<ReveResource> resources = new ArrayList<ReveResource>();
			resources.addAll(dao.getResources(url));
			return resources;
		} else {
			return dao.getResources();
		}
	}

	@Override
	@MethodProtoType
	public String saveOrUpdateResource(ReveResource resource) {
		// Example: a 36-character UUID loses its four hyphens, giving a 32-character id.
		if (StringUtils.isBlank(resource.getId())) {
			String id = UUIDUtil.getUUIDAsString().replace("-", "");
			resource.setId(id);
		}
		try {
			// The manager and the disk get the resource before content and thumbnail are cleared,
			// so only they keep the bytes.
			ResourceDefine resourceDefine = ResourceConversion.toResourceDefineConvert(resource);
			resourceMgr.saveOrUpdateResource(resourceDefine);

			synFile2Disk(resource);
			resource.setContent(null);
			resource.setThumbnail(null);

			// The dao row is written last, so an IOException from conversion or the manager skips
			// it and the method returns null; synFile2Disk handles its own IO errors.
			dao.saveOrUpdate(resource);
			return resourceDefine.getResourceId();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	@MethodProtoType
	public boolean deleteResource(String resourceId) {
		// Both removals always run, so a manager failure still deletes the dao row; the result is
		// true only when both report success.
		boolean b1 = resourceMgr.removeResource(resourceId);
		boolean b2 = dao.deleteResource(resourceId);
		return b1 && b2;
	}

	@Override
	@MethodProtoType
	public ReveResource getResourceByUrl(String url) {

		// Store type 1 reads straight from the dao. Other types read the disk copy, joining its
		// bytes to the dao metadata. A read error falls back to the dao; metadata missing for an
		// existing file yields null. With no file, the dao result is returned and written to disk for next time.
		if (ConfigurationHelperExt.getResourceStoreType() == 1) {
			ReveResource resource = dao.getUniqueResourceByUrl(url);
			return resource;
		} else {
			// Same MD5 file name as synFile2Disk writes, so a file is found only if that method or
			// loadAllResource stored it.
			String resoureId = MD5CoderUtils.encryptMD52Str(url);
			File file = new File(getResourcePath() + "/" + resoureId);
			if (file.exists()) {
				try {
					ReveResource resource = getUniqueResourceMetaByUrl(url);
					if (resource == null) {
						return null;
					}
					resource.setContent(FileUtils.readFileToByteArray(file));
					return resource;
				} catch (IOException e) {
					// An unreadable file returns the dao row, which carries the content itself.
					return dao.getUniqueResourceByUrl(url);
				}
			} else {
				ReveResource resource = dao.getUniqueResourceByUrl(url);
				// Writes the file only under store type 0; with other types every miss keeps going
				// to the dao.
				synFile2Disk(resource);
				return resource;
			}
		}
	}

	@Override
	public void synFile2Disk(final ReveResource finalResource) {

		// Type 0 is the only type that keeps disk copies; a null resource, as from a dao miss, is
		// skipped.
		if (ConfigurationHelperExt.getResourceStoreType() != 0 || finalResource == null)
			return;

		File tempTemplateFile = new File(getResourcePath() + "/" + MD5CoderUtils.encryptMD52Str(finalResource.getUrl()));
		try {
			// commons-io creates missing parent folders and overwrites an existing file; a write
			// error is only printed.
			FileUtils.writeByteArrayToFile(tempTemplateFile, finalResource.getContent());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	@MethodProtoType
	public void loadAllResource() {
		if (ConfigurationHelperExt.getResourceStoreType() != 0) {
			return;
		}

		// The listing carries thumbnails only, so each resource's content is read by its url.
		List<ReveResource> resources = dao.getResources();
		if (CollectionUtils.isNotEmpty(resources)) {
			for (ReveResource resource : resources) {
				// Each file gets its content by a second dao lookup per resource.
				synFile2Disk(dao.getUniqueResourceByUrl(resource.getUrl()));
			}
		}
	}

	/**
	 * Example: a web app path of /app gives /app/templatefile/resource.
	 */
	public static String getResourcePath() {
		return new StringBuilder().append(AppHelper.getWebAppPath()).append("/").append(CURR_ROOT_PATH).append("/")
				.append(CURR_RESOURCE_PATH).toString();
	}

	// 启动时调用一次，把尚未同步的资源同步到资源管理中
	@Override
	@MethodProtoType
	public void syncOldResources() {
		List<String> allNotSyncResourceIds = dao.getAllNotSyncResourceIds();
		// The callable below receives these ids one by one.
		ThreadLinearProcessResource processResource = new ThreadLinearProcessResource(allNotSyncResourceIds);

		try {
			processResource.processThreads(new IResourceCallable() {
				public void processResourceById(String id) {
					ReveResource reveResource = (ReveResource) dao.get(id);
					// Rows without content are skipped, as are ids the manager already has, so a
					// rerun does not rewrite resources.
					if (reveResource.getContent() == null) {
						return;
					} else if (resourceMgr.existsResource(id)) {
						return;
					} else {
						ResourceDefine define = ResourceConversion.toResourceDefineConvert(reveResource);
						try {
							resourceMgr.saveOrUpdateResource(define);
						} catch (IOException e) {
							// A failed save is printed and the remaining ids still run.
							e.printStackTrace();
						}
					}
				}
			});
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Metadata-only lookup; getResourceByUrl adds the file bytes to it.
	 */
	public ReveResource getUniqueResourceMetaByUrl(String url) {
		return dao.getUniqueResourceMetaByUrl(url);
	}

}
