package visu.platform.base.dao;

import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;
import com.techstar.framework.core.dao.IBaseGenericDao;

import java.sql.Timestamp;
import java.util.List;

import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.ReveTemplateFile;
import visu.platform.base.entity.ReveTemplateType;

/**
 * @description 图形模板接口
 **/
public interface IReveTemplateDao extends IBaseGenericDao<ReveTemplate, String> {

    /**
     * 获取所有需要的图形模板文件ids
     *
     * @return
     */
    List<String> getPreComputePictureIds();


    /**
     * 获取所有的图形模板文件ids
     *
     * @return
     */
    List<String> getAllReveTemplateFileIds();

    /**
     * 根据模板类型id查询模板类型信息
     *
     * @param typeId
     * @return
     */
    ReveTemplateType getTemplateTypeById(String typeId);

    /**
     * Picks one file by template id and an int version.
     */
    ReveTemplateFile getReveTemplateFile(String templateId, int version);

    /**
     * Returns all files of one template, whereas the method above returns a single version.
     */
    List<ReveTemplateFile> getReveTemplateFiles(String templateId);

    /**
     * 根据模版id查询关联版本的模版文件记录。
     * 
     * @param templateId
     *            模版id。
     * @return 关联版本的模版文件记录。
     */
	ReveTemplateFile getRelVersFileByTemplateId(String templateId);
	
	/**
	 * 根据模版id、关联版本标记查询模版文件记录。
	 * 
	 * @param relVersOnly
	 *            true则只查询关联版本的模版文件记录，false则查询所有版本。
	 * @return 关联版本的模版文件记录。
	 */
	ReveTemplateFile getRelVersFileOrLastVersFile(String templateId,
			boolean relVersOnly);

    /**
     * 根据模板类型查询相应的模板数据
     *
     * @param typeId
     * @return
     */
    List<ReveTemplate> getReveTemplates(String typeId);
    
    /**
     * Two flags choose which file is returned: the relevant version, the last version, or neither.
     * Both are passed straight through to the lookup.
     */
    ReveTemplateFile getTemplateFile(String templateId, boolean relevantVers,
			boolean lastVers);
	
	/**
	 * Returns relevant-version files across all templates, with no template id filter.
	 */
	List<ReveTemplateFile> getAllRelVersFiles();

    /*
    获取所有的图形模板数据
     */
    List<ReveTemplate> getAllReveTemplate();

    /**
     * 查询当前默认版本文件。
     * 
     * @param templateId
     */
    void sochrTempFile(String templateId);
    
    
    /**
     * 将查询到的内容储存到数据库。
     * @param url 资源UUID
     * @param lastModify 更新时间
     * @param content 文件内容
     */
    void sochrTempFile(String url, Timestamp lastModify, byte[] content);

    /**
     * 获取关联版本文件
     */
	ReveTemplateFile getReveTempFile(String templateId);
    
    /**
     * 智能版根据模版id获取模版内容和名称
     * @param templateId 模版id
     * */
    List<ReveTemplateFile> getTemplateByName(String templateId);
    
    /**
     * 智能版根据模版id查询模版
     * @param type 模版id
     * */
    ReveTemplateFile getReveTempFileById(String type);
    
    /**
     * 根据模板ID查询模板内容。
     * 
     * @param tmplFileUrl
     *            模板文件URL。
     * @param relevantVers
     *            是否只查关联版本。关联版本或最新版本用于查询模板是通过模板类型对应的版本标记来控制。
     * @param lastUsedMk
     *            是否查询最后使用版本或关联版本。
     * @return
     */
    ResourceDefine getTemplateFileContent(String tmplFileUrl,
			boolean relevantVers, boolean lastUsedMk);
}
