/*
 * Copies template file contents from the database into the local template directory, naming each
 * local file after its template id. Ids and modification times come from ReveTemplateFile queries
 * and the bytes from resouceMgr, one download per id. Every public method is synchronized on the
 * instance, so no two of these calls on one instance overlap. The bulk methods return a Properties
 * mapping each id they wrote or kept to its modification time as yyyy-MM-dd HH:mm:ss, which the
 * caller stores and later passes back as templateFileCfg.
 */
package visu.platform.resource.filestore.service.impl;

import com.techstar.framework.components.resourcemgr.ThreadLinearProcessResource;
import com.techstar.framework.components.resourcemgr.dao.IResourceMgrDao;
import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;
import com.techstar.framework.components.resourcemgr.service.IResouceMgr;
import com.techstar.framework.components.resourcemgr.service.IResourceCallable;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.hibernate.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.resource.filestore.service.ISochrTempFileService;
import visu.platform.resource.filestore.utils.FileStoreManager;
import visu.platform.support.ConfigurationHelperExt;
import visu.platform.support.DateHelper;

@Component("iSochrTempFileService")
public class SochrTempFileServiceImpl extends BaseGenericDaoImpl<Object, String> implements ISochrTempFileService {
	@Autowired
	private IResouceMgr resouceMgr;
	@Autowired
	private IResourceMgrDao iResourceMgrDao;
	@Override
	public synchronized void sochrTempFileById(String templateFileId) {
		// 0 表示本地文件存储
		if(ConfigurationHelperExt.getResourceStoreType() != 0){
			return ;
		}
		@SuppressWarnings("unchecked")
		Query query = this.createQuery("select id,modifiedTime from ReveTemplateFile where id=:id");
		query.setString("id", templateFileId);
		List<Object[]> result = query.list();
		if (result == null) {
			return;
		}
		if(CollectionUtils.isEmpty(result)){
			return ;
		}
		Object[] row = result.get(0);
		String id = (String) row[0];
		Timestamp modTime = (Timestamp) row[1];
		// Formatting to whole seconds drops the milliseconds.
		String modTimestr = DateHelper.formatDate(new Date(modTime.getTime()), "yyyy-MM-dd HH:mm:ss");
		ResourceDefine define = resouceMgr.downloadResourceContentById(id, false);
		if(define == null){
			return ;
		}
		byte[] filecontent = define.getResource();
		if (filecontent == null) {
			return;
		}
		FileStoreManager.synLocalFileSystem(id, modTimestr, filecontent);
	
	}
	@Override
	public synchronized void sochrTempFile(String templateFileId, Timestamp modifiedtime,byte[] filecontent) {
		if(ConfigurationHelperExt.getResourceStoreType() != 0){
			return ;
		}
		// modifiedtime must not be null; null content means the local copy is deleted instead of
		// written.
		String modTimestr = DateHelper.formatDate(new Date(modifiedtime.getTime()), "yyyy-MM-dd HH:mm:ss");
		if (filecontent != null) {
			FileStoreManager.synLocalFileSystem(templateFileId, modTimestr, filecontent);
		}else{
			File oldTemplateFile = new File(FileStoreManager.getCuurTemplateFileStoreDir() + "/" + templateFileId);
			oldTemplateFile.delete();
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public synchronized Properties sochrAllTempFile(String templateFileStoreDir) {
		// Unlike the single-file methods, this one does not check the store type. An id whose
		// download returns null or no content, or whose write fails, is left out of the result.
		Query query = this.createQuery("select id,modifiedTime from ReveTemplateFile");
		List<Object[]> result = query.list();
		Properties pro = new Properties();
		for (int i = 0; i < result.size(); i++) {
			Object[] row = result.get(i);
			String id = (String) row[0];
			Timestamp modTime = (Timestamp) row[1];
			String modTimestr = DateHelper.formatDate(new Date(modTime.getTime()), "yyyy-MM-dd HH:mm:ss");
			ResourceDefine define = resouceMgr.downloadResourceContentById(id, false);
			if(define == null){
				continue;
			}
			byte[] filecontent = define.getResource();
			if (filecontent != null) {
				try {
					FileUtils.writeByteArrayToFile(new File(templateFileStoreDir + "/" + id), filecontent);
					pro.put(id, modTimestr);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pro;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public synchronized Properties sochrTempFile(Properties templateFileCfg, String templateFileStoreDir) {
		final Properties pro = new Properties();
		Query dbmodTimequery = this.createQuery("select id,modifiedTime from ReveTemplateFile");
		List<Object[]> resLs = dbmodTimequery.list();
		Map<String,Timestamp> dbfileInfoMap = new HashMap<String,Timestamp>();
		if(CollectionUtils.isNotEmpty(resLs)){
			for(Object[] val:resLs){
				dbfileInfoMap.put((String)val[0], (Timestamp)val[1]);
			}
		}
		
		Set cacheFileIds = new HashSet();
		cacheFileIds.addAll(templateFileCfg.keySet());
		Set dbFileIds = new HashSet();
		dbFileIds.addAll(dbfileInfoMap.keySet());
		Set idInterse = new HashSet<String>();
		idInterse.addAll(cacheFileIds);
		// idInterse now holds the ids that are both cached and in the database, and the two
		// disjunctions below subtract it: with cached {a,b} and database {b,c}, delIds is {a} and
		// addIds is {c}.
		idInterse.retainAll(dbFileIds);
		//本地缓存中有而数据库中已无的文件
		List delIds = (List) CollectionUtils.disjunction(idInterse, cacheFileIds);
		//求并集-交集
		List addIds = (List) CollectionUtils.disjunction(idInterse, dbFileIds);
		//删除
		if(CollectionUtils.isNotEmpty(delIds)){
			// Files are deleted from getCuurTemplateFileStoreDir, not the templateFileStoreDir
			// argument, and deleted ids are never added to pro, so they drop out of the cfg.
			for(Object delId:delIds){
				File templateFile = new File(FileStoreManager.getCuurTemplateFileStoreDir() + "/" + delId);
				templateFile.delete();
			}
		}
		
		if(CollectionUtils.isNotEmpty(idInterse)){
			Iterator<String> iter = idInterse.iterator();
			while (iter.hasNext()) {
				String id = iter.next();
				String modtimestr = (String)templateFileCfg.get(id);
				Date modTime = DateHelper.parseDate(modtimestr, "yyyy-MM-dd HH:mm:ss");
				Timestamp dbmodTime = dbfileInfoMap.get(id);
				// An id whose database time is null is skipped and so left out of pro.
				if(dbmodTime == null){
					continue;
				}
				GregorianCalendar dbdate = new GregorianCalendar();
				dbdate.setTimeInMillis(dbmodTime.getTime());
				// Cached times hold whole seconds only, so the database time is cut to the second
				// too: otherwise 10:00:00.500 against a cached 10:00:00 would count as newer and
				// be downloaded again on every run.
				dbdate.set(Calendar.MILLISECOND, 0);
				if(dbdate.getTimeInMillis() > modTime.getTime()){
					String modTimestr = DateHelper.formatDate(new Date(dbmodTime.getTime()), "yyyy-MM-dd HH:mm:ss");
					ResourceDefine define = resouceMgr.downloadResourceContentById(id, false);
					if(define == null){
						continue;
					}
					byte[] filecontent = define.getResource();
					if (filecontent != null) {
						try {
							// New content goes to id_temp first, and the old file is removed only
							// after that write succeeds; if the rename fails, the temp file is
							// copied over and then deleted.
							File tempTemplateFile = new File(FileStoreManager.getCuurTemplateFileStoreDir() + "/" + (id+"_temp")) ;
							FileUtils.writeByteArrayToFile(tempTemplateFile, filecontent);
							File oldTemplateFile = new File(FileStoreManager.getCuurTemplateFileStoreDir() + "/" + id) ;
							oldTemplateFile.delete();
							if (!tempTemplateFile.renameTo(oldTemplateFile)) {
								FileUtils.copyFile(tempTemplateFile, oldTemplateFile);
								tempTemplateFile.delete();
							}
							// The new time is recorded only after the file is in place; on
							// IOException the id is omitted and will count as new on the next run.
							pro.put(id, modTimestr);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else{
					// Unchanged file: the cached time is carried over as it was.
					pro.put(id, templateFileCfg.get(id));
				}
			}
		}
		if(CollectionUtils.isNotEmpty(addIds)){
			// Final alias so the anonymous callback can read the map.
			final Map<String,Timestamp> infoMap = dbfileInfoMap;
			ThreadLinearProcessResource threadLinear = new ThreadLinearProcessResource(addIds);
			threadLinear.setNeedGet(true);
			try {
				threadLinear.processThreads(new IResourceCallable(){
					@Override
					public void processResourceById(String addId) {
						Timestamp dbmodTime = infoMap.get(addId);
						if(dbmodTime == null){
							return ;
						}
						String modTimestr = DateHelper.formatDate(new Date(dbmodTime.getTime()), "yyyy-MM-dd HH:mm:ss");
						ResourceDefine define = null;
						try{
							define = resouceMgr.downloadResourceContentById(String.valueOf(addId), false);
						}catch(Exception e){
							e.printStackTrace();
							// When the download throws, the id is left out, so the next run
							// tries it again.
							return ;
						}
						if(define == null){
							return ;
						}
						byte[] filecontent = define.getResource();
						// A new id has no older local copy, so the file is written straight under
						// its id without the temp step.
						if (filecontent != null) {
							File tempTemplateFile = new File(FileStoreManager.getCuurTemplateFileStoreDir() + "/" + addId);
							try {
								FileUtils.writeByteArrayToFile(tempTemplateFile, filecontent);
								pro.put(addId, modTimestr);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
				});
			} catch (ExecutionException e) {
				// If processing fails, the trace is printed and whatever pro has collected so far
				// is still returned.
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return pro;
	}

	/**
	 * Reads the whole blob into an array sized by blob.length(). The loop repeats because read may
	 * return fewer bytes than asked, for example 6 of 10 and then the remaining 4, and it stops at
	 * end of stream. Any exception gives null.
	 */
	public byte[] blobToBytes(Blob blob) {
		BufferedInputStream is = null;
		byte[] bytes = null;
		try {
			is = new BufferedInputStream(blob.getBinaryStream());
			bytes = new byte[(int) blob.length()];
			int len = bytes.length;
			int offset = 0;
			int read = 0;
			while (offset < len && (read = is.read(bytes, offset, len - offset)) >= 0) {
				offset += read;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bytes = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}
}
