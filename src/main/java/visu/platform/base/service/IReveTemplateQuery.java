package visu.platform.base.service;

import java.util.List;

import visu.platform.base.entity.ExportedPicture;
import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.ReveTemplateFile;

/**
 * Lookups of templates, their versioned files, and exported pictures. The version is an int, and
 * single-file lookups require both boolean flags to be given explicitly.
 */
public interface IReveTemplateQuery {
    /**
     * 获取制定模版ID对应的模版版本信息
     * @param templateId
     * @return
     */
    public List<ReveTemplateFile> getReveTemplateFiles(String templateId);
    /**
     * 根据模版ID与版本信息来唯一定位一个模版
     * @param templateId
     * @param version
     * @param getContent
     * @return
     */
    public ReveTemplateFile getReveTemplateFile(String templateId, int version,boolean getContent,boolean onlyLoadOpenList);
    
    
    /**
     * Unlike the other single-file lookups, this one takes no content flags.
     */
    public ReveTemplateFile getRelVersFileByTemplateId(String templateId);
    /**
     * 根据模版ID来获取具体的模版，缺省获取已经关联的版本，没有已经关联的版本，则获取最新版本的模版。
     * @param templateId
     * @param getContent
     * @return
     */
    public ReveTemplateFile getTemplateFile(String templateId, boolean getContent,boolean onlyLoadOpenList);
    public ReveTemplateFile getTemplateFile(String templateId, boolean release);
    
    /**
     * 获取某种类型的所有模版
     * @param templateType
     * @param getContent
     * @return
     */
    public List<ReveTemplateFile> getAllTemplateFiles(String templateType, boolean getContent);
    /**
     * 获取模版ID列表的模版信息，用于监测
     * @param templateIds
     * @param getContent
     * @return
     */
    public List<ReveTemplateFile> getTemplateFiles(List<String> templateIds, boolean getContent);
    
    /**
     * 获取模版ID列表的模版信息，用于监测
     * 过滤控制第一个模版所要使用的关于模版的资源。
     * @param templateIds 第一次需要将templateId放入列表中的第一个，所使用的过滤信息是关于第一个模版的辅助资源。，如果templateId放在列表走以外，则不开发辅助资源
     * @param getContent
     * @return
     */
    public List<ReveTemplateFile> getTemplateFiles(List<String> templateIds, boolean getContent,boolean onlyLoadOpenList);
    /**
     * 获取所有与事件相关联的模版，用于监测
     * @return
     */
    public List<ReveTemplateFile> getAllRelVersFiles();
    
    /**
     * 获取所有的模版，废弃
     * @return
     */
    public List<ReveTemplate> getAllReveTemplate();
    
    
    public void sochrTempFile(String tempId);
    
    /**
     * Returns the template record itself, not one of its versioned files.
     */
    public ReveTemplate getTemplate(String tmpId);

    /**
     * 获取导出制定期次预计算数据的图片信息列表
     * @param exportFlag  导出的标识
     * @return
     */
    public List<ExportedPicture> getExportedPicture(String exportFlag);
    /**
     * 默认获取所有的导出的图片信息
     * @return
     */
    public List<ExportedPicture> getAllExportedPictures();

}
