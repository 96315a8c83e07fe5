/*
 * Stores report templates and their versioned files, keeping each file's content and thumbnail in
 * the resource manager alongside the template DAO. Saving walks the files first: each one is
 * synchronized through the DAO, pushed into the resource manager, then stripped of content and
 * thumbnail before the template itself is saved. Several read methods refill content and thumbnail
 * from the resource manager through assembleReveTemplateFile. Deletion removes each file's
 * resource before the template row. syncOldTemplates, named in the BeanPostProcess annotation,
 * copies file content found in the database but absent from the resource manager into it.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.components.cdmp.support.BeanCopyUtils;
import com.techstar.framework.components.resourcemgr.ThreadLinearProcessResource;
import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;
import com.techstar.framework.components.resourcemgr.service.IResouceMgr;
import com.techstar.framework.components.resourcemgr.service.IResourceCallable;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.dao.IBaseGenericDao;
import com.techstar.framework.core.event.BeanPostProcess;
import com.techstar.framework.core.service.impl.BaseGenericService;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IReveTemplateDao;
import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.ReveTemplateFile;
import visu.platform.base.entity.ReveTemplateType;
import visu.platform.base.service.IReveTemplateService;
import visu.platform.base.support.ResourceConversion;

@PublishService
@Component("iReveTemplateService")
@BeanPostProcess(invokeMethodName = "syncOldTemplates")
public class ReveTemplateServiceImpl extends BaseGenericService<ReveTemplate, String> 
																implements IReveTemplateService{
	
	@Autowired
	private IReveTemplateDao iReveTemplateDao;

	@Autowired
	private IResouceMgr resourceMgr;
	
    @MethodProtoType
	public String saveOrUpdateReveTemplate(ReveTemplate reveTemplate) {
		List<ReveTemplateFile> files = reveTemplate.getFiles();
		 if(files!=null){
		      // Order matters for each file: content must still be set when sochrTempFile and
		      // updateRelateResource read it. Only afterwards are content and thumbnail cleared,
		      // so the template saved below carries neither. The caller's file objects are changed
		      // in place. A failed resource save is printed by updateRelateResource, and the loop
		      // goes on.
		      for (ReveTemplateFile file : files) {
		          iReveTemplateDao.sochrTempFile(file.getId(),file.getModifiedTime(),file.getFileContent());
		          updateRelateResource(file);
		          file.setFileContent(null);
		          file.setThumbnail(null);
		      }
		  }
		// Runs after the file loop. A template with null files skips the loop and is saved as
		// given.
		iReveTemplateDao.saveOrUpdate(reveTemplate);
		return reveTemplate.getId(); 
	}
	
	@Override
	public void for2SaveOrUpdateTemplate(ReveTemplate reveTemplate) {
		// Does the same per-file sync, resource save and clearing as saveOrUpdateReveTemplate, but
		// the template itself is not saved here.
		List<ReveTemplateFile> files = reveTemplate.getFiles();
		 if(files!=null){
		      for (ReveTemplateFile file : files) {
		          iReveTemplateDao.sochrTempFile(file.getId(),file.getModifiedTime(),file.getFileContent());
		          updateRelateResource(file);
		          file.setFileContent(null);
		          file.setThumbnail(null);
		      }
		  }
	}
	
	@MethodProtoType
	@Override
	public void syncOldTemplates() {
		// Every stored file id is handed to ThreadLinearProcessResource, which calls
		// processResourceById for each id through the callback below.
		List<String> allReveTemplateFileIds = iReveTemplateDao.getAllReveTemplateFileIds();
		ThreadLinearProcessResource processResource = new ThreadLinearProcessResource(allReveTemplateFileIds);
		
		// Failures of the whole run (ExecutionException, InterruptedException) are printed and not
		// rethrown, so callers see a normal return.
		try {
			processResource.processThreads(new IResourceCallable() {
				// A file is copied only when the database holds content for it and the resource
				// manager has nothing under its id, so a rerun skips files already moved.
				@Override
				public void processResourceById(String id) {
					// find in database
					ReveTemplateFile reveTempFile = iReveTemplateDao.getReveTempFileById(id);
					// check in resource manager
					if (reveTempFile.getFileContent()!=null && !resourceMgr.existsResource(reveTempFile.getId())) {
						// move into resource manager
						ResourceDefine define = ResourceConversion.convertResourceDefine(reveTempFile);
						// An IOException for one file is printed, and the remaining ids still run.
						try {
							resourceMgr.saveOrUpdateResource(define);
						} catch (IOException e) {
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
	
	
	@Override
	public List<String> getPreComputePictureIds() {
	    return iReveTemplateDao.getPreComputePictureIds();
	}

	@Override
	public ReveTemplateType getTemplateTypeById(String id) {
		return iReveTemplateDao.getTemplateTypeById(id);
	}


	@Override
	public ReveTemplateFile getReveTemplateFile(String templateId, int version, boolean ignoreFileContent, boolean ignoreThumbnail){
		// Content and thumbnail are filled according to the two ignore flags; see
		// assembleReveTemplateFile.
		ReveTemplateFile file = iReveTemplateDao.getReveTemplateFile(templateId,version);
		assembleReveTemplateFile(file,ignoreFileContent, ignoreThumbnail);
		return file;
	}

	@Override
	public List<ReveTemplateFile> getReveTemplateFiles(String templateId) {
		return iReveTemplateDao.getReveTemplateFiles(templateId);
	}


	@Override
	public ReveTemplateFile getRelVersFileByTemplateId(String templateId) {
		ReveTemplateFile file = iReveTemplateDao.getRelVersFileByTemplateId(templateId);
		// Assembled with both content and thumbnail requested.
		assembleReveTemplateFile(file);
		return file;
	}

    @Override
    public ReveTemplateFile getRelVersFileOrLastVersFile(String templateId, boolean relVersFile) {
    	ReveTemplateFile file = iReveTemplateDao.getRelVersFileOrLastVersFile(templateId, relVersFile);
    	assembleReveTemplateFile(file);
        return file;
    }

	@Override
	public List<ReveTemplate> getReveTemplates(String templateId) {
		List<ReveTemplate> templates = iReveTemplateDao.getReveTemplates(templateId);
		if(templates!=null){
			for (ReveTemplate template : templates) {
				assembleReveTemplate(template);
			}
		}
		return templates;
	}
	
	
	@Override
	public ReveTemplateFile getTemplateFile(String templateId, boolean release, boolean ignoreFileContent){
		// Not assembled: whatever content the DAO loads under ignoreFileContent is returned as is.
		ReveTemplateFile templateFile = iReveTemplateDao.getTemplateFile(templateId,release,ignoreFileContent);
		return templateFile;
	}
	
	
	@Override
	public List<ReveTemplateFile> getAllRelVersFiles() {
		return iReveTemplateDao.getAllRelVersFiles();
	}
	
	
	@Override
	public List<ReveTemplate> getAllReveTemplate(){
		    List<ReveTemplate> templates = iReveTemplateDao.getAllReveTemplate();
		    if(templates!=null){
		    	for (ReveTemplate template : templates) {
		    		assembleReveTemplate(template);
				}
		    }
		    return templates;
	}
	
	@Override
	public void sochrTempFile(String templateFileId) {
		iReveTemplateDao.sochrTempFile(templateFileId);
		
	}
		
	@Override
	public byte[] getReveTempFile(String templateId) {
		// Asks the resource manager first, without the thumbnail. Only when it returns null is the
		// content read from the DAO's file record.
		ResourceDefine resourceDefine = resourceMgr.downloadResourceContentById(templateId, false);
		if (resourceDefine!=null) {
			return resourceDefine.getResource();
		}
		return iReveTemplateDao.getReveTempFile(templateId).getFileContent();
	}
	
    public List<ReveTemplateFile> getTemplateByName(String name) {
        List<ReveTemplateFile> templateFiles = iReveTemplateDao.getTemplateByName(name);
    	assembleReveTemplateFiles(templateFiles);
    	return templateFiles;
    }
    
    @Override
    public IBaseGenericDao<ReveTemplate, String> mainBussObjDao() {
    	return iReveTemplateDao;
    }
	
	@SuppressWarnings("unchecked")
	@Override
	public List<ReveTemplate> getAll() {
		List<ReveTemplate> allSession = iReveTemplateDao.getAll();
		// The DAO list goes through BeanCopyUtils.copyBean, and the copy is what gets assembled
		// and returned.
		List<ReveTemplate> all = (List<ReveTemplate>) BeanCopyUtils.copyBean(allSession);
		if(CollectionUtils.isNotEmpty(all)){
		    	for (ReveTemplate template : all) {
		    		assembleReveTemplate(template);
				}
		    }
		return all;
	}
	
	
	/**
	 * Null templates pass through. Otherwise every file of the template is assembled with content
	 * and thumbnail requested.
	 */
	private ReveTemplate assembleReveTemplate(ReveTemplate template){
		if(template==null){
			return template;
		}
		assembleReveTemplateFiles(template.getFiles());
		return template;
	}


	private List<ReveTemplateFile> assembleReveTemplateFiles(
			List<ReveTemplateFile> files) {
		if(CollectionUtils.isEmpty(files)){
			return files;
		}
		for (ReveTemplateFile file : files) {
			assembleReveTemplateFile(file);
		}
		return files;
	}
	
	/**
	 * If both flags are true, the file is returned untouched with no resource lookup. Otherwise
	 * the download asks for the thumbnail only when it is not ignored. Each field is overwritten
	 * only with a non-null value, so a missing resource leaves the DAO's values. Example:
	 * ignoreFileContent true and ignoreThumbnail false downloads with the thumbnail and sets only
	 * the thumbnail.
	 */
	private ReveTemplateFile assembleReveTemplateFile(ReveTemplateFile file, boolean ignoreFileContent, boolean ignoreThumbnail){
		if(ignoreFileContent&&ignoreThumbnail){
			return file;
		}
		ResourceDefine resourceDefine = resourceMgr.downloadResourceContentById(file.getId(), !ignoreThumbnail);
		if (resourceDefine!=null) {
			if (!ignoreThumbnail && resourceDefine!=null && resourceDefine.getThumbnail()!=null) {
				file.setThumbnail(resourceDefine.getThumbnail());
			}
			if (!ignoreFileContent && resourceDefine.getResource()!=null) {
	            file.setFileContent(resourceDefine.getResource());
            }
        }
		return file;
	}
	
	private ReveTemplateFile assembleReveTemplateFile(ReveTemplateFile file){
		assembleReveTemplateFile(file, false, false);
		return file;
	}
	
	/**
	 * Removes the resource stored under the file's id. Null files are skipped, as are null lists
	 * and null templates in the two overloads below.
	 */
	private void deleteRelateResource(ReveTemplateFile file){
		if(file==null){
			return;
		}
		resourceMgr.removeResource(file.getId());
	}
	
	private void deleteRelateResources(List<ReveTemplateFile> files){
		if(files==null){
			return;
		}
		for (ReveTemplateFile file : files) {
			deleteRelateResource(file);
		}
	}
	
	private void deleteRelateResource(ReveTemplate template){
		if(template==null){
			return;
		}
		deleteRelateResources(template.getFiles());
	}
	
	@Override
	public ReveTemplate load(String id){
		// The loaded entity is passed through BeanCopyUtils.copyBean, and that result is
		// assembled, as in getAll.
		ReveTemplate template = (ReveTemplate) iReveTemplateDao.load(id);
		template = (ReveTemplate) BeanCopyUtils.copyBean(template);
		assembleReveTemplate(template);
		return template;
	}
	
	@Override
	public boolean exists(String id) {
		return iReveTemplateDao.exists(id);
	}
	
	@Override
	public void deleteById(String id) {
		// The template is fetched first so that delete can remove each file's resource before the
		// row is deleted by id.
		ReveTemplate template = (ReveTemplate) iReveTemplateDao.get(id);
		delete(template);
	}

	@Override
	public void delete(ReveTemplate template) {
		deleteRelateResource(template);
		iReveTemplateDao.deleteById(template.getId());
	}
	
	@Override
	public void updateRelateResource(ReveTemplateFile file) {
		// Converts the file with ResourceConversion and saves it. An IOException is printed and
		// swallowed, so callers continue unaware of it.
		ResourceDefine resourceDefine = ResourceConversion.convertResourceDefine(file);
		try {
			resourceMgr.saveOrUpdateResource(resourceDefine);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void updateRelateResources(List<ReveTemplateFile> files) {
		if(files==null){
			return;
		}
		for (ReveTemplateFile file : files) {
			updateRelateResource(file);
		}
	}

	@Override
	public void updateRelateResource(ReveTemplate template) {
		if(template==null){
			return;
		}
		updateRelateResources(template.getFiles());
	}
	
	/**
	 * Both save and saveOrUpdate run the full file sync in saveOrUpdateReveTemplate; save also
	 * returns the template id.
	 */
	@Override
	public String save(ReveTemplate template) {
		return saveOrUpdateReveTemplate(template);
	}

	@Override
	public void saveOrUpdate(ReveTemplate template) {
		saveOrUpdateReveTemplate(template);
	}
	
}
