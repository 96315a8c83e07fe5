/*
 * Generic service for ReveTemplate entities keyed by String. It covers saving templates, looking
 * up their versioned ReveTemplateFile entries, reading template types, searching by name and
 * updating related resources. A template holds several file versions, selected either by explicit
 * version number or by whether a version is tied to events. The plain-id getters return single
 * files, while the list getters span one template or all templates.
 */
package visu.platform.base.service;

import com.techstar.framework.core.service.IBaseGenericService;

import java.util.List;

import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.ReveTemplateFile;
import visu.platform.base.entity.ReveTemplateType;

public interface IReveTemplateService extends IBaseGenericService<ReveTemplate, String>{
    /**
     * 保存或者更新相关的模版
     * @param template
     * @return
     */
    public String saveOrUpdateReveTemplate(ReveTemplate template);
    /**
     * 保存或者更新
     * @param template
     */
    public void for2SaveOrUpdateTemplate(ReveTemplate template);
    /**
     * 同步所有的模版资源
     */
    public void syncOldTemplates();
    
    public List<String> getPreComputePictureIds();
    /**
     * 获取模版的类型信息
     * @param typeId
     * @return
     */
    public ReveTemplateType getTemplateTypeById(String typeId);
    
    public ReveTemplateFile getReveTemplateFile(String templateId, int version,boolean getContent,boolean onlyGetOpenList);
    /**
     * Lists every stored file version of one template.
     */
    public List<ReveTemplateFile> getReveTemplateFiles(String templateId);
    

    /**
     * 根据模版ID来获取与事件关联的模版文件
     * @param templateId
     * @return
     */
    public ReveTemplateFile getRelVersFileByTemplateId(String templateId);
    /**
     * 根据模版ID来获取关联的事件模版，如果没有关联，则返回最新版本的模版
     * @param templateId
     * @param onlyRelVers 是否仅仅返回事件相关联的信息
     * @return
     */
    public ReveTemplateFile getRelVersFileOrLastVersFile(String templateId, boolean onlyRelVers);

    /**
     * Lists the templates that belong to one template type id.
     */
    public List<ReveTemplate> getReveTemplates(String templateTypeId);
    public ReveTemplateFile getTemplateFile(String tmpId, boolean getContent,boolean onlyLoadList);
    
    /**
     * Lists the event-tied files across all templates, not just one.
     */
    public List<ReveTemplateFile> getAllRelVersFiles();
    
    /**
     * Returns every ReveTemplate with no type filter, unlike getReveTemplates.
     */
    public List<ReveTemplate> getAllReveTemplate();
    public void sochrTempFile(String tempId);
	
	/**
	 * 根据模版id查询出模版内容数据
	 * 因为存到redis中的为时间字符串格式
	 * @param tempId
	 * @return
	 */
	public byte[] getReveTempFile(String tempId);
	
	/**
	 * 根据模版名称查询模版列表
	 * @param name
	 * @return
	 */
	public List<ReveTemplateFile> getTemplateByName(String name);
	
	/**
	 * 逻辑删除模版时，需要同时更新关联资源状态为待删除
	 * @param template
	 */
	public void updateRelateResource(ReveTemplate template);
	
	/**
	 * 逻辑删除模版历史版本时，需要同时更新关联资源状态为待删除
	 * @param templateFile
	 */
	public void updateRelateResource(ReveTemplateFile templateFile);
}
