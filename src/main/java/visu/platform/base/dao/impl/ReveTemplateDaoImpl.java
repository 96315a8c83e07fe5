/*
 * Loads report templates and their versioned files, using HQL for entity queries and native SQL
 * for file metadata that inline ResultTransformers map into ReveTemplateFile objects. The public
 * getTemplateFile first finds the file row for a template's release version, falling back to its
 * last version. It then fills in the content from the local file store or from the injected
 * IResouceMgr, depending on the configured store type. When a local read fails, the bytes are
 * fetched from IResouceMgr and handed to ISochrTempFileService to be written back. Both services
 * are injected by Spring and shared by every method on this single component.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;
import com.techstar.framework.components.resourcemgr.service.IResouceMgr;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.lob.SerializableBlob;
import org.hibernate.transform.ResultTransformer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IReveTemplateDao;
import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.ReveTemplateFile;
import visu.platform.base.entity.ReveTemplateType;
import visu.platform.resource.filestore.service.ISochrTempFileService;
import visu.platform.resource.filestore.utils.FileStoreManager;
import visu.platform.support.BeanCopyUtils;
import visu.platform.support.CollectionHelper;
import visu.platform.support.ConfigurationHelperExt;

@Component("iReveTemplateDao")
public class ReveTemplateDaoImpl extends BaseGenericDaoImpl<ReveTemplate, String>
        implements IReveTemplateDao {

    private static ILog log = CommonLogFactory.getLog(ReveTemplateDaoImpl.class);
    /**
     * Injected through the setter below; used by getLocalBytes and both sochrTempFile overloads to
     * write file content into the store.
     */
    private ISochrTempFileService iSochrTempFileService;

    public ReveTemplateDaoImpl() {
    }

    @Autowired
    public void setiSochrTempFileService(ISochrTempFileService iSochrTempFileService) {
        this.iSochrTempFileService = iSochrTempFileService;
    }

    /**
     * Field-injected resource manager, looked up by template file id for content and by template
     * id for thumbnails.
     */
    @Autowired
    private IResouceMgr iResouceMgr;

    @Override
    public List<String> getPreComputePictureIds() {
        // The single positional parameter is bound to true, so this returns the ids of templates
        // whose preCompute flag is set.
        String hql = "select id from ReveTemplate t where t.preCompute= ?";
        List<String> idList = this.findByHql(hql, true);
        return idList;
    }

    @Override
    public List<String> getAllReveTemplateFileIds() {
        // Native SQL that returns the ids of template files with no row in jhop_di_resource whose
        // resourceid matches. The list is cast unchecked, so its elements are whatever the driver
        // returns for the id column.
        String sql = "select t2.id id\n  from Visu_Reve_Template_File t2\n where not exists\n" +
                " (select 1 from jhop_di_resource t1 where t1.resourceid = t2.id)\n";
        List<String> idList = this.getSession().createSQLQuery(sql).list();

        return idList;
    }

    @Override
    public ReveTemplateType getTemplateTypeById(String id) {
        String hql = "from ReveTemplateType rt where rt.id= ?";
        ReveTemplateType reveTemplateType = (ReveTemplateType) this.findUniqueByHql(hql, id);
        return reveTemplateType;
    }

    @Override
    public List<ReveTemplateFile> getReveTemplateFiles(String templateId) {
        List<ReveTemplateFile> reveTemplateFiles = null;
        // Selects only metadata columns; content and thumbnail are not read here.
        String sql = "select t.id,t.version,t.modifier,t.modifiedTime,t.message,t.md5 " +
                "from visu_reve_template_file t where t.templateId = ?";
        SQLQuery query = (SQLQuery) this.createSQLQuery(sql);
        query.setString(0, templateId);
        // Column labels are lowercased before lookup because some databases report them in upper
        // case (MODIFIEDTIME becomes modifiedtime). Note that String.valueOf turns a null column
        // into the text "null".
        query.setResultTransformer(new ResultTransformer() {

            @Override
            public List<?> transformList(List ls) {
                return ls;
            }

            @Override
            public Object transformTuple(Object[] values, String[] names) {
                Map map = new HashMap();
                for (int i = 0; i < names.length; i++) {
                    map.put(names[i].toLowerCase(), values[i]);
                }
                ReveTemplateFile reveTemplateFile = new ReveTemplateFile();
                reveTemplateFile.setId(String.valueOf(map.get("id")));
                // Version goes through its string form, so a numeric type such as a BigDecimal 3
                // becomes "3" and then 3; a null version would make parseInt throw
                // NumberFormatException.
                reveTemplateFile.setVersion(Integer.parseInt(String.valueOf(map.get("version"))));
                reveTemplateFile.setModifier(String.valueOf(map.get("modifier")));
                reveTemplateFile.setModifiedTime((Timestamp) map.get("modifiedtime"));
                reveTemplateFile.setMessage(String.valueOf(map.get("message")));
                reveTemplateFile.setMd5(String.valueOf(map.get("md5")));
                return reveTemplateFile;
            }

        });
        // Yields one ReveTemplateFile per matching row, or an empty list when the template has no
        // files.
        reveTemplateFiles = (List<ReveTemplateFile>) query.list();
        return reveTemplateFiles;
    }

    @Override
    public ReveTemplateFile getReveTemplateFile(String templateId, int version) {
        StringBuilder sb = new StringBuilder();
        ReveTemplateFile reveTemplateFile = null;
        // The version int is appended as a literal, while templateId stays bound as parameter 0.
        String sqlCon = " where t.templateId = ? and t.version = " + version;
        sb.append("select t.id,t.version,t.modifier,t.modifiedTime,t.message,t.md5 from visu_reve_template_file t");
        sb.append(sqlCon);
        SQLQuery query = (SQLQuery) this.createSQLQuery(sb.toString());
        query.setString(0, templateId);
        query.setResultTransformer(new ResultTransformer() {
            @Override
            public List<?> transformList(List ls) {
                return ls;
            }

            @Override
            public Object transformTuple(Object[] values, String[] names) {
                Map map = new HashMap();
                for (int i = 0; i < names.length; i++) {
                    map.put(names[i].toLowerCase(), values[i]);
                }
                ReveTemplateFile reveTemplateFile = new ReveTemplateFile();
                reveTemplateFile.setId(String.valueOf(map.get("id")));
                reveTemplateFile.setVersion(Integer.parseInt(String.valueOf(map.get("version"))));
                reveTemplateFile.setModifier(String.valueOf(map.get("modifier")));
                reveTemplateFile.setModifiedTime((Timestamp) map.get("modifiedtime"));
                reveTemplateFile.setMessage(String.valueOf(map.get("message")));
                reveTemplateFile.setMd5(String.valueOf(map.get("md5")));
                return reveTemplateFile;
            }
        });
        // uniqueResult returns null when no row matches, and Hibernate throws if more than one row
        // does.
        reveTemplateFile = (ReveTemplateFile) query.uniqueResult();
        return reveTemplateFile;
    }

    /* (non-Javadoc)
     * @see visu.platform.base.dao.IReveTemplateDao#getRelVersFileByTemplateId(java.lang.String)
     */
    @Override
    public ReveTemplateFile getRelVersFileByTemplateId(String templateId) {

        // ReveTemplate appears twice: once as the fetched association, and once as y, so x.version
        // can be compared with releaseVersion. The same templateId is therefore bound to both
        // parameters.
        String hql = "select x from ReveTemplateFile x inner join fetch x.reveTemplate,ReveTemplate y where x.reveTemplate.id = ? and y.id=? and x.version=y.releaseVersion";
        ReveTemplateFile reveTemplateFile = (ReveTemplateFile) this.findUniqueByHql(hql, templateId, templateId);
        return (ReveTemplateFile) BeanCopyUtils.copyBean(reveTemplateFile);
    }

    @Override
    public ReveTemplateFile getRelVersFileOrLastVersFile(String templateId, boolean relVersFile) {
        String hql = "";
        // The flag only picks which template column the file version must equal: releaseVersion
        // when true, lastVersion when false.
        if (relVersFile) {
            hql = "select x from ReveTemplateFile x inner join fetch x.reveTemplate,ReveTemplate y where x.reveTemplate.id = ? and y.id=? and x.version=y.releaseVersion";
        } else {
            hql = "select x from ReveTemplateFile x inner join fetch x.reveTemplate,ReveTemplate y where x.reveTemplate.id = ? and y.id=? and x.version=y.lastVersion";
        }
        ReveTemplateFile reveTemplateFile = (ReveTemplateFile) this.findUniqueByHql(hql, templateId, templateId);
        return (ReveTemplateFile) BeanCopyUtils.copyBean(reveTemplateFile);
    }

    @Override
    public List<ReveTemplate> getAllReveTemplate() {

        // Excludes templates whose deleteFlag is '1'.
        String hql = "from ReveTemplate where deleteFlag!='1'";
        List<ReveTemplate> reveTemplates = this.findByHql(hql);

        return (List<ReveTemplate>) BeanCopyUtils.copyBean(reveTemplates);
    }

    @Override
    public List<ReveTemplateFile> getAllRelVersFiles() {
        List<ReveTemplateFile> reveTemplateFiles = null;
        // Inner join on releaseversion, giving at most one row per released file; templates whose
        // release version has no file row drop out.
        String sql = "select x.id,x.version,x.modifier,x.modifiedTime,x.message,x.md5 from visu_reve_template_file x,visu_reve_template y where x.templateid=y.id and x.version=y.releaseversion";
        SQLQuery query = (SQLQuery) this.createSQLQuery(sql);
        query.setResultTransformer(new ResultTransformer() {
            @Override
            public List<?> transformList(List ls) {
                return ls;
            }

            @Override
            public Object transformTuple(Object[] values, String[] names) {
                Map map = new HashMap();
                for (int i = 0; i < names.length; i++) {
                    map.put(names[i].toLowerCase(), values[i]);
                }
                ReveTemplateFile reveTemplateFile = new ReveTemplateFile();
                reveTemplateFile.setId(String.valueOf(map.get("id")));
                reveTemplateFile.setVersion(Integer.parseInt(String.valueOf(map.get("version"))));
                reveTemplateFile.setModifier(String.valueOf(map.get("modifier")));
                reveTemplateFile.setModifiedTime((Timestamp) map.get("modifiedtime"));
                reveTemplateFile.setMessage(String.valueOf(map.get("message")));
                reveTemplateFile.setMd5(String.valueOf(map.get("md5")));
                return reveTemplateFile;
            }
        });
        reveTemplateFiles = (List<ReveTemplateFile>) query.list();
        return reveTemplateFiles;
    }

    @Override
    public List<ReveTemplate> getReveTemplates(String templateId) {

        StringBuffer sb = new StringBuffer();
        sb.append("select childrenId");
        sb.append(" from ReveTemplate x");
        sb.append(" where x.id = ?");
        // childrenId holds a comma-separated list of template ids. A null or blank value leaves
        // only the requested id. For example, A with childrenId "B,C" gives A, B, C after
        // CollectionHelper.removeDuplicateElement. Split parts are not trimmed, so "B, C" yields "
        // C".
        String childrenId = (String) this.findUniqueByHql(sb.toString(), templateId);
        List<String> template_ids = new ArrayList<String>();
        if (childrenId == null) {
            template_ids.add(templateId);
        } else if (childrenId.trim().equals("")) {
            template_ids.add(templateId);
        } else {
            String[] ids = childrenId.split(",");
            List<String> temIds = Arrays.asList(ids);
            List<String> templateIds1 = new ArrayList<String>();
            templateIds1.add(templateId);
            templateIds1.addAll(temIds);
            List<String> templateIds = CollectionHelper.removeDuplicateElement(templateIds1);
            template_ids.addAll(templateIds);
        }
        String hql = "from ReveTemplate x left join fetch x.computeDataSources c where x.id=?";
        // One "x.id=?" plus size-1 " or x.id=?" clauses keeps placeholders equal to the bound ids;
        // three ids give "x.id=? or x.id=? or x.id=?".
        for (int i = 0; i < template_ids.size() - 1; i++) {
            hql += " or x.id=?";
        }
        Object[] objs = template_ids.toArray();
        List<ReveTemplate> reveTemplates = this.findByHql(hql, objs);
        // The left join fetch of computeDataSources can return a template once per data source, so
        // the result goes through removeDuplicateElement again before copyBean.
        return (List<ReveTemplate>) BeanCopyUtils.copyBean(CollectionHelper.removeDuplicateElement(reveTemplates));
    }

    @Override
    public ReveTemplateFile getTemplateFile(final String templateId, final boolean release, final boolean ignoreFileContent) {
        // A missing release file triggers one retry with release=false. That retry cannot recurse
        // again, since its release flag is false, and if it also finds nothing it returns null.
        ReveTemplateFile templateFile = this.getTemplateFile(templateId, release);
        if (templateFile == null && release) {
            return this.getTemplateFile(templateId, false, ignoreFileContent);
        }

        if (templateFile == null) {
            return null;
        }

        // When ignoreFileContent is true, the file is returned with the null content set by the
        // row transformer.
        boolean ignorFileCont = ignoreFileContent;
        byte[] fileContent = null;
        if (!ignorFileCont) {
            // Store type 0 reads the local file store, falling back to the resource manager; type
            // 1 reads only the resource manager; any other value leaves content null.
            switch (ConfigurationHelperExt.getResourceStoreType()) {
                case 0://图档存放不同的位置
                    fileContent = this.getLocalBytes(templateFile, fileContent);
                    break;
                case 1:
                    ResourceDefine define = this.iResouceMgr.downloadResourceContentById(templateFile.getId(), false);
                    if (define != null) {
                        fileContent = define.getResource();
                    }
                    break;
                default:
                    break;
            }
            // Set even when nothing was found, so a caller sees null content in that case.
            templateFile.setFileContent(fileContent);
        }

        return templateFile;
    }

    /**
     * The caller passes null for fileContent, and each path either overwrites it or returns it
     * unchanged. The path is the current template store directory, then "/", then the file id.
     */
    private byte[] getLocalBytes(ReveTemplateFile templateFile, byte[] fileContent) {
        try {
            //从文件系统中取图片
            fileContent = FileUtils.readFileToByteArray(new File(FileStoreManager.getCuurTemplateFileStoreDir() + "/" + templateFile.getId()));
        } catch (IOException e) {
            // Any IOException, including a missing file, falls back to the resource manager. The
            // result is then passed to sochrTempFile so later reads can find it on disk, even when
            // the resource manager returned nothing and fileContent is still null.
            log.info("文件系统中找不到ID为" + templateFile.getId() + "的模板文件,尝试从数据库查询.");
            ResourceDefine define = this.iResouceMgr.downloadResourceContentById(templateFile.getId(), false);
            if (define != null) {
                fileContent = define.getResource();
            }
            //如果文件不存在则重新保存文件
            this.iSochrTempFileService.sochrTempFile(templateFile.getId(), templateFile.getModifiedTime(), fileContent);
        }
        return fileContent;
    }

    /**
     * The version column name comes from one of two fixed literals chosen by release, so only
     * those literals are ever concatenated into the SQL.
     */
    private ReveTemplateFile getTemplateFile(String templateId, boolean release) {

        ReveTemplateFile templateFile = null;
        String version = release ? "releaseversion" : "lastversion";
        StringBuffer sqlbuf = new StringBuffer(
                "select x.id,x.version,x.thumbnail,x.modifier,x.modifiedtime,x.message,x.md5,x.templateid,y.name,y.categoryId,y.typeId,y.childrenId,y.deleteFlag,y.lastVersion,y.releaseVersion,y.extendField from visu_reve_template_file x,visu_reve_template y where x.templateid=y.id and x.version=y."
                        + version + " and y.id=?");
        SQLQuery query = (SQLQuery) this.createSQLQuery(sqlbuf.toString());
        query.setString(0, templateId);
        query.setResultTransformer(new ResultTransformer() {
            @Override
            public List<?> transformList(List ls) {
                return ls;
            }

            // Columns are read by position, so the select list order must match indices 0 through
            // 15 exactly.
            @Override
            public Object transformTuple(Object[] values, String[] names) {
                // 模板文件属性
                String templateFileId = String.valueOf(values[0]);
                int templateFileVersion = ((Number) values[1]).intValue();
                // The thumbnail may arrive as a Blob or as raw bytes depending on the driver;
                // blobToBytes handles both.
                byte[] templateFileThumbnail = blobToBytes(values[2]);
                String templateFileModifier = String.valueOf(values[3]);
                Timestamp templateFileModifiedtime = (Timestamp) values[4];
                String templateFileMessage = String.valueOf(values[5]);
                String templateFileMd5 = String.valueOf(values[6]);
                // 所属模板属性
                String reveTemplateId = String.valueOf(values[7]);
                String reveTemplateName = String.valueOf(values[8]);
                String reveTemplateCategoryId = String.valueOf(values[9]);
                String reveTemplateTypeId = String.valueOf(values[10]);
                String reveTemplateChildrenId = String.valueOf(values[11]);
                // Depending on the dialect, deleteFlag comes back as a Boolean or as a Character;
                // only the character '1' counts as deleted.
                boolean reveTemplateDeleteFlag = false;
                if (values[12] instanceof Boolean) {
                    reveTemplateDeleteFlag = (Boolean) values[12];
                } else {
                    reveTemplateDeleteFlag = ((Character) values[12]) == '1' ? true : false;
                }
                // Numeric columns are read through Number so Integer, Long or BigDecimal results
                // all convert.
                int reveTemplateLastVersion = ((Number) values[13]).intValue();
                int reveTemplateReleaseVersion = ((Number) values[14]).intValue();
                String reveTemplateExtendField = String.valueOf(values[15]);

                ReveTemplateFile reveTemplateFile = new ReveTemplateFile();
                reveTemplateFile.setId(templateFileId);
                ReveTemplate reveTemplate = new ReveTemplate();
                reveTemplate.setId(reveTemplateId);
                reveTemplate.setName(reveTemplateName);
                reveTemplate.setCategoryId(reveTemplateCategoryId);
                reveTemplate.setTypeId(reveTemplateTypeId);
                reveTemplate.setChildrenId(reveTemplateChildrenId);
                reveTemplate.setDeleteFlag(reveTemplateDeleteFlag);
                reveTemplate.setLastVersion(reveTemplateLastVersion);
                reveTemplate.setReleaseVersion(reveTemplateReleaseVersion);
                reveTemplate.setExtendField(reveTemplateExtendField);
                reveTemplateFile.setReveTemplate(reveTemplate);
                reveTemplateFile.setVersion(templateFileVersion);
                reveTemplateFile.setThumbnail(templateFileThumbnail);
                // Content is deliberately left empty here; the public getTemplateFile loads it
                // separately.
                byte[] fileContent = null;
                reveTemplateFile.setFileContent(fileContent);
                reveTemplateFile.setModifier(templateFileModifier);
                reveTemplateFile.setModifiedTime(templateFileModifiedtime);
                reveTemplateFile.setMessage(templateFileMessage);
                reveTemplateFile.setMd5(templateFileMd5);
                return reveTemplateFile;
            }

        });
        // Only the first row is used if several match; with none, null is returned.
        List ls = query.list();
        if (CollectionUtils.isNotEmpty(ls)) {
            templateFile = (ReveTemplateFile) ls.get(0);
        }
        return templateFile;
    }

    @Override
    public void sochrTempFile(String templateFileId) {
        // Delegates by id alone; the service decides which content and timestamp to store.
        this.iSochrTempFileService.sochrTempFileById(templateFileId);
    }

    @Override
    public synchronized void sochrTempFile(String templateFileId, Timestamp modifiedtime, byte[] filecontent) {
        this.iSochrTempFileService.sochrTempFile(templateFileId, modifiedtime, filecontent);
    }

    @Override
    public ReveTemplateFile getReveTempFile(String templateId) {
        // Looks up by template id and expects at most one file for that template.
        String hql = "from ReveTemplateFile t where t.reveTemplate.id= ?";
        ReveTemplateFile reveTemplateFile = (ReveTemplateFile) this.findUniqueByHql(hql, templateId);
        return reveTemplateFile;
    }

    @Override
    public ReveTemplateFile getReveTempFileById(String fileId) {
        String hql = "from ReveTemplateFile t where t.id= ?";
        ReveTemplateFile reveTemplateFile = (ReveTemplateFile) this.findUniqueByHql(hql, fileId);
        return reveTemplateFile;
    }

    @Override
    public ResourceDefine getTemplateFileContent(String templateId, boolean content, boolean needThumb) {
        // Only content=false with needThumb=true downloads the thumbnail alone by id. Every other
        // combination downloads content, including the thumbnail when needThumb is set;
        // content=false with needThumb=false still downloads content without a thumbnail.
        if (!content && needThumb) {
            ResourceDefine define = this.iResouceMgr.downloadResourcThumbById(templateId);
            return define;
        } else {
            ResourceDefine define = this.iResouceMgr.downloadResourceContentById(templateId, needThumb);
            return define;
        }
    }

    @Override
    public List<ReveTemplateFile> getTemplateByName(String name) {
        List<ReveTemplateFile> files = new ArrayList<>();
        String hql = "from ReveTemplate t where name=?";
        ReveTemplate template = (ReveTemplate) this.findUniqueByHql(hql, name);
        // A missing template gives null, while a template without children gives an empty list, so
        // callers must handle both.
        if (null == template) {
            return null;
        }
        String childrenid = template.getChildrenId();
        if (StringUtils.isNotEmpty(childrenid)) {
            String[] ids = childrenid.split(",");
            for (String id : ids) {
                // Each child id is downloaded separately from the resource manager, and ids with
                // no resource are skipped. The returned files carry only the resource id and its
                // bytes.
                ResourceDefine define = this.iResouceMgr.downloadResourceContentById(id, false);
                if (define != null) {
                    ReveTemplateFile file = new ReveTemplateFile();
                    file.setId(define.getResourceId());
                    file.setFileContent(define.getResource());
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Converts a query value to bytes. null stays null, a Blob is read fully, and any other object
     * is cast to byte[], which throws ClassCastException for other types since the cast is outside
     * the try.
     */
    public byte[] blobToBytes(Object object) {
        byte[] bytes = null;
        if (null != object) {
            if (object instanceof Blob || object instanceof SerializableBlob) {
                Blob blob = (Blob) object;
                BufferedInputStream is = null;
                try {
                    is = new BufferedInputStream(blob.getBinaryStream());
                    // The array is sized from blob.length cast to int, so the loop fills exactly
                    // that many bytes.
                    bytes = new byte[(int) blob.length()];
                    int len = bytes.length;
                    int offset = 0;
                    int read = 0;
                    // read may return fewer bytes than asked, so the loop keeps advancing offset;
                    // a length of 10 read as 6 then 4 stops at offset 10. An early -1 ends the
                    // loop and leaves the remaining bytes zero.
                    while (offset < len && (read = is.read(bytes, offset, len - offset)) >= 0) {
                        offset += read;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading discards the partial data and returns null
                    // instead of a truncated array.
                    bytes = null;
                } finally {
                    // The stream is closed quietly on both success and failure, and closing a null
                    // stream is a no-op.
                    IOUtils.closeQuietly(is);
                }
            } else {
                bytes = (byte[]) object;
            }
        }
        return bytes;
    }
}
