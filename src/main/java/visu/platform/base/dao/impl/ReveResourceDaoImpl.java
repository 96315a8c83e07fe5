/*
 * Serves ReveResource records whose metadata lives in a database table while their content and
 * thumbnails come from the IResouceMgr resource manager. The lookups read rows by url through HQL,
 * pass them through BeanCopyUtils.copyBean, then ask the manager for content or a thumbnail using
 * the url as a short link and merge the two with ResourceConversion. getResourceContent works the
 * other way round: it asks the manager by id first and falls back to the table's content column,
 * converting a blob through blobToBytes. Deletion removes the table row and then the manager's
 * copy.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;
import com.techstar.framework.components.resourcemgr.service.IResouceMgr;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.io.BufferedInputStream;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.lob.SerializableBlob;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IReveResourceDao;
import visu.platform.base.entity.ReveResource;
import visu.platform.base.support.ResourceConversion;
import visu.platform.support.BeanCopyUtils;

@PublishService
@Component("iReveResourceDao")
public class ReveResourceDaoImpl extends BaseGenericDaoImpl<ReveResource, String> implements IReveResourceDao {
	@Autowired
	private IResouceMgr resourceMgr;
	
	/**
	 * 根据访问路径获取资源
	 * @param url
	 * @return
	 */
	@Override
	@MethodProtoType
	public ReveResource getUniqueResourceByUrl(String url){
		StringBuilder sb = new StringBuilder();
		sb.append("from ");
		sb.append("ReveResource t where t.url=?");
		// The row found by url is passed through copyBean before being merged with the manager's
		// content, which is fetched with the same url as its short link.
		ReveResource resource=(ReveResource) BeanCopyUtils.copyBean(findUniqueByHql(sb.toString(), new Object[]{url}));
		ResourceDefine rd = resourceMgr.downloadResouceContentByShortLink(url, true);
		resource = ResourceConversion.ReveResourceConvert(rd, resource);
		return resource;
	}
	
	
	/**
	 * 获取元数据
	 * @param url
	 * @return
	 */
	@Override
	public ReveResource getUniqueResourceMetaByUrl(String url) {
		StringBuilder sb = new StringBuilder();
		sb.append("from ");
		sb.append("ReveResource t where t.url=?");
		// Same lookup as getUniqueResourceByUrl but without calling the resource manager, so only
		// the table's metadata comes back.
		ReveResource resource=(ReveResource) BeanCopyUtils.copyBean(findUniqueByHql(sb.toString(), new Object[]{url}));
		return resource;
	}
	
	@Override
	public List<ReveResource> getResources(){
		List<ReveResource> resout =new ArrayList<ReveResource>();
		StringBuilder sb = new StringBuilder();
		// The constructor expression selects only the listed columns, leaving out content; each
		// row then gets its thumbnail from the manager, which means one manager call per row.
		sb.append("select new ReveResource(id,name,url,resourceType,lastModifyTime,md5) ");
		sb.append(" from ");
		sb.append(" ReveResource t");
        List<ReveResource> reve = findByHql(sb.toString());
        
        for (ReveResource reveResource : reve) {
        	ResourceDefine rd = resourceMgr.downloadResouceThumbByShortLink(reveResource.getUrl());
			reveResource = ResourceConversion.ReveResourceConvert(rd, reveResource);
			resout.add(reveResource);
		}
		return resout;
	}
	
	@Override
	public boolean deleteResource(String resourceId){
		StringBuffer sb = new StringBuffer();
		sb.append("delete ReveResource r where r.id=?");
		
		// executeUpdate returns the number of deleted rows; the manager removal runs whatever that
		// count is, and the method reports true only when at least one row was deleted.
		int a = createQuery(sb.toString()).setParameter(0, resourceId).executeUpdate();
		resourceMgr.removeResource(resourceId);
		return a>0;
	}
	
    @Override
	public List<ReveResource> getResources(String url){
		List<ReveResource> resource =new ArrayList<ReveResource>();		
		StringBuilder sb = new StringBuilder();
		sb.append("select new ReveResource(id,name,url,resourceType,lastModifyTime,md5) ");
		sb.append(" from ");
		sb.append(" ReveResource t");
		sb.append(" where t.url = ?");
		// Same column projection as getResources(), filtered by url, but each row is merged with
		// full content from the manager instead of a thumbnail.
		List<ReveResource> reve = (List) BeanCopyUtils.copyBean(findByHql(sb.toString(), new Object[]{url}));
        for (ReveResource reveResource : reve) {
        	  ResourceDefine rd = resourceMgr.downloadResouceContentByShortLink(reveResource.getUrl(), true);
        	  reveResource = ResourceConversion.ReveResourceConvert(rd, reveResource);
        	  resource.add(reveResource);
		}
		return resource;
	}
	
	@Override
	public List<ReveResource> getAllReveResource(){
		return (List) BeanCopyUtils.copyBean(getAll());
	}
	
	@Override
	public byte[] getResourceContent(String id) {
		ReveResource resource = null;
		
		// A non-null result from the manager wins and is returned at once; the database is read
		// only when the manager returns null.
		ResourceDefine rd = resourceMgr.downloadResourceContentById(id, false);
		if(rd!=null){
			return rd.getResource();
		}
		//if resource's findcontent method not find resource,find in database.
		StringBuilder sb = new StringBuilder();
		sb.append("select content from ");
		sb.append("ReveResource where id=?");
		
		// uniqueResult gives null when no row matches the id and throws if more than one does.
		Query filecontentquery = createQuery(sb.toString()).setParameter(0, id);
		Object filecontentobj = filecontentquery.uniqueResult();
		
		byte[] filecontent = null;

		// Depending on the mapping, the content column may come back as a Hibernate
		// SerializableBlob or as a raw byte array; any other value, including null, leaves
		// filecontent null.
		if(filecontentobj instanceof SerializableBlob){
			SerializableBlob filecontentblob = (SerializableBlob)filecontentobj;
			filecontent = this.blobToBytes(filecontentblob);
		}else if(filecontentobj instanceof byte[]){
			filecontent = (byte[])filecontentobj;
		}
		
		return filecontent;
	}
	
    /**
     * blob转换
     * @param blob
     * @return
     */
	public byte[] blobToBytes(Blob blob) {
		BufferedInputStream is = null;
		byte[] bytes = null;
		try {
			is = new BufferedInputStream(blob.getBinaryStream());
			// The array is sized from the blob's reported length, and the loop repeats because a
			// single read may return fewer bytes than requested; it stops once the array is full
			// or the stream returns -1 at its end.
			bytes = new byte[(int) blob.length()];
			int len = bytes.length;
			int offset = 0;
			int read= 0;

			while (offset < len
					&& (read = is.read(bytes, offset, len - offset)) >= 0) {
				offset += read;
			}
		} catch (Exception e) {
			// Any failure while reading prints the stack trace and makes the method return null
			// instead of a partly filled array; the finally block still closes the stream.
			e.printStackTrace();
			bytes = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	@Override
	public List<String> getAllNotSyncResourceIds() {
		// Native SQL returning the ids of resource rows that have no row in jhop_di_resource whose
		// resourceid equals them; with a single selected column, each list element is the id value
		// itself.
		String sql = "select t2.id id \n" + 
		         "  from VISU_REVE_RESOURCE t2\n"+
		         " where not exists\n"+" (select 1 from jhop_di_resource t1 where t1.resourceid = t2.id)\n";
		return this.getSession().createSQLQuery(sql).list();
	}
}
