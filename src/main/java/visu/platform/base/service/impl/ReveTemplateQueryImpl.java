/*
 * Answers read requests for report templates, their files, and exported pictures. Each id-based
 * method checks for a leading underscore. Those ids go to ReveTemplateProxyService.templateProxy
 * with the method's own name and each argument wrapped with its declared type in MethodPara; other
 * ids go to the local IReveTemplateService. getAllTemplateFiles and getTemplateFiles build lists
 * by calling getTemplateFile once per id, so the underscore check is made per id. Exported
 * pictures come either from a local DAO or, in getExportedPicture, from a remote endpoint found
 * through the generic CRUD service.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.components.cdmp.support.BeanCopyUtils;
import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.query.Expression;
import com.techstar.framework.components.crud.query.RootCondition;
import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.dao.support.Page;
import com.techstar.framework.core.service.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IExportedPictureDao;
import visu.platform.base.entity.ExportedPicture;
import visu.platform.base.entity.IRemoteAddress;
import visu.platform.base.entity.RemoteAddress;
import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.ReveTemplateFile;
import visu.platform.base.entity.SyWebServiceAddress;
import visu.platform.base.entity.VisuServiceAddress;
import visu.platform.base.service.IReveTemplateQuery;
import visu.platform.base.service.IReveTemplateService;
import visu.platform.support.CollectionHelper;

@PublishService
@Component("iReveTemplateQuery")
public class ReveTemplateQueryImpl implements IReveTemplateQuery{

	@Autowired
	private IReveTemplateService iReveTemplateService;
	
	
	
	/**
	 * Looks the CRUD service up by name on first use and keeps it in crudService; later calls
	 * reuse that instance.
	 */
	public ICRUDService getCRUDService(){
		if(crudService==null){
			crudService = (ICRUDService)ServiceLocator.getInstance().getService("iCRUDService");
		}
		return crudService;
	}
	
	private ICRUDService crudService;
	
	private IExportedPictureDao iExportedPictureDao;
	
	@Autowired
	public void setiExportedPictureDao(IExportedPictureDao iExportedPictureDao) {
		this.iExportedPictureDao = iExportedPictureDao;
	}
	private ReveTemplateProxyService proxyService;
	
	@Autowired
	public void setProxyService(ReveTemplateProxyService proxyService) {
		this.proxyService = proxyService;
	}
	
	@MethodProtoType
	@SuppressWarnings("unchecked")
	public List<ReveTemplateFile> getReveTemplateFiles(String templateId){
		// templateId must be non-null, since startsWith is called on it before either path is
		// chosen.
		if(templateId.startsWith("_")){
			List<ReveTemplateFile> templateFiles = (List<ReveTemplateFile>)proxyService.templateProxy("getReveTemplateFiles", new MethodPara(String.class,templateId));
			return templateFiles;
		}
		return iReveTemplateService.getReveTemplateFiles(templateId);
	}
	
	
	@MethodProtoType
	public ReveTemplateFile getReveTemplateFile(String templateId, int version, boolean ignoreFileContent, boolean ignoreThumbnail){
		if(templateId.startsWith("_")){
			ReveTemplateFile templateFile = (ReveTemplateFile)proxyService.templateProxy("getReveTemplateFile", new MethodPara(String.class,templateId),new MethodPara(int.class, version),
					new MethodPara(boolean.class, ignoreFileContent), new MethodPara(boolean.class, ignoreThumbnail));
			return templateFile;
		}
		return iReveTemplateService.getReveTemplateFile(templateId, version, ignoreFileContent, ignoreThumbnail);
	}
	
	@MethodProtoType
	public ReveTemplateFile getRelVersFileByTemplateId(String templateId){
		if(templateId.startsWith("_")){
			ReveTemplateFile templateFile = (ReveTemplateFile)proxyService.templateProxy("getRelVersFileByTemplateId", new MethodPara(String.class,templateId));
			return templateFile;
		}
		return iReveTemplateService.getRelVersFileByTemplateId(templateId);
	}
	
	@MethodProtoType
	public List<ReveTemplateFile> getAllRelVersFiles() {
		// There is no underscore check here: the list always comes from the local service, as in
		// getAllReveTemplate below.
		return iReveTemplateService.getAllRelVersFiles();
	}
	
	@MethodProtoType
	public List<ReveTemplate> getAllReveTemplate(){
		return iReveTemplateService.getAllReveTemplate();
	}
	
	@MethodProtoType
	@Override
	public ReveTemplateFile getTemplateFile(String templateId,
	        boolean release) {
		// Delegates with ignoreFileContent false, so file content is requested.
		return getTemplateFile(templateId, release, false);
	}

	@MethodProtoType
	public ReveTemplateFile getTemplateFile(String templateId,
	        boolean release, boolean ignoreFileContent) {
		if(templateId.startsWith("_")){
			ReveTemplateFile templateFile = (ReveTemplateFile)proxyService.templateProxy("getTemplateFile", new MethodPara(String.class,templateId),
					new MethodPara(boolean.class, release),new MethodPara(boolean.class, ignoreFileContent));
			return templateFile;
		}
		return iReveTemplateService.getTemplateFile(templateId, release, ignoreFileContent);
	}
	
	@MethodProtoType
	public List<ReveTemplateFile> getAllTemplateFiles(String templateId, boolean release){
		if(templateId.startsWith("_")){
			@SuppressWarnings("unchecked")
            List<ReveTemplateFile> templateFiles = (List<ReveTemplateFile>)proxyService.templateProxy("getAllTemplateFiles", 
					new MethodPara(String.class,templateId), new MethodPara(boolean.class,release));
			return templateFiles;
		}
		// Only local ids reach here. The template's childrenId may list further template ids
		// separated by commas.
		ReveTemplate reveTemplate = getTemplate(templateId);
		String childrenId = reveTemplate.getChildrenId();
		List<String> template_ids = new ArrayList<String>();
		// A null or blank childrenId yields a list holding only templateId.
		if(childrenId == null){
			template_ids.add(templateId);
		}else if(childrenId.trim().equals("")){
			template_ids.add(templateId);
		}else{
			// Example: templateId "A" with childrenId "B,A" gives [A, B, A] before
			// removeDuplicateElement, with the template's own id first. Parts are not trimmed, so
			// "B, C" yields the id " C" with its leading space.
			String[] ids = childrenId.split(",");
			List<String> temIds = Arrays.asList(ids);
			List<String> templateIds1 = new ArrayList<String>();
			templateIds1.add(templateId);
			templateIds1.addAll(temIds);
			List<String> templateIds = CollectionHelper.removeDuplicateElement(templateIds1);
			template_ids.addAll(templateIds);
		}
		List<ReveTemplateFile> templateFiles = new ArrayList<ReveTemplateFile>();
		// Each resolved id goes through getTemplateFile with content requested, including child
		// ids that start with an underscore. One file is added per id, in list order.
		for(String tempId : template_ids){
			ReveTemplateFile templateFile = getTemplateFile(tempId, release, false);
			templateFiles.add(templateFile);
		}
		return templateFiles;
	} 
	
	@MethodProtoType
	public List<ReveTemplateFile> getTemplateFiles(List<String> templateIds, boolean release){
		return getTemplateFiles(templateIds, release, false);
	}
	
	@MethodProtoType
	public List<ReveTemplateFile> getTemplateFiles(List<String> templateIds, boolean release, boolean ignoreFileContent){
		List<ReveTemplateFile> files = new ArrayList<ReveTemplateFile>();
		// Output keeps the input order and size, with one getTemplateFile call per id, so
		// duplicate ids are fetched again. An empty list gives an empty result.
		for(int i=0;i<templateIds.size();i++){
			String templateId = templateIds.get(i);
			ReveTemplateFile file = getTemplateFile(templateId, release, ignoreFileContent);
			files.add(file);
		}
		return files;
	}
	
    @MethodProtoType
	public List<ExportedPicture> getExportedPicture(String remoteAddressId){
		List<ExportedPicture> exportedPictures = new ArrayList<ExportedPicture>();
		PageQuery pageQuery = new PageQuery();
		// Queries the RemoteAddress entity for id equal to remoteAddressId, compared as a string.
		// The result of queryObjectBackend is cast to Page.
		RootCondition condition = new RootCondition("RemoteAddress");
		condition.addExpression(new Expression("id",remoteAddressId,"=","","string"));
		pageQuery.setConditions(condition);
		Object queryResult = getCRUDService().queryObjectBackend(pageQuery);
		@SuppressWarnings("unchecked")
		Page page = (Page) queryResult;
		List results = page.getResult();
		// Only the first row is used. The id must match at least one RemoteAddress, because get(0)
		// on an empty result throws IndexOutOfBoundsException.
		RemoteAddress remoteAddress = (RemoteAddress) results.get(0);
		
		// initDictionary runs before getAddress is read, and the concrete address type then picks
		// the branch.
		remoteAddress.initDictionary();
		IRemoteAddress address = remoteAddress.getAddress();

		if (address instanceof VisuServiceAddress) {

			VisuServiceAddress visuServiceAddress = (VisuServiceAddress) address;
			
			// For a VisuServiceAddress the list comes from a static remote call naming
			// getAllExportedPictures, with no arguments.
			exportedPictures = (List<ExportedPicture>) ReveTemplateProxyService.remoteMethodCall(visuServiceAddress, "getAllExportedPictures");		
			
		} else if (address instanceof SyWebServiceAddress) {
			
			SyWebServiceAddress syWebServiceAddress = (SyWebServiceAddress) address;
			String wsUrl = syWebServiceAddress.getWsUrl();
			String namespace = syWebServiceAddress.getNamespace();
		}
		
		// Any address type other than VisuServiceAddress returns the empty list created at the
		// start.
		return exportedPictures;
	}

	@MethodProtoType
	@Override
	public List<ExportedPicture> getAllExportedPictures() {
		// Reads straight from the local DAO, with no address lookup.
		return iExportedPictureDao.getAllExportedPictures();
	}

	@MethodProtoType
	@Override
	public ReveTemplate getTemplate(String id) {
		// Underscore ids are answered by the proxy as-is. Local ones are fetched by id and passed
		// through BeanCopyUtils.copyBean, and that result is returned.
		if (id.startsWith("_")) {
			ReveTemplate reveTemplate = (ReveTemplate)proxyService.templateProxy("getTemplate", new MethodPara(String.class,id));
			return reveTemplate;
        }
		ReveTemplate reveTemplate = (ReveTemplate)iReveTemplateService.get(id);
		reveTemplate = (ReveTemplate)BeanCopyUtils.copyBean(reveTemplate);
		return reveTemplate;
	}

	@MethodProtoType
    public void sochrTempFile(String templateFileId) {
		// Delegates to the local service with no underscore check.
		iReveTemplateService.sochrTempFile(templateFileId);
	}

}
