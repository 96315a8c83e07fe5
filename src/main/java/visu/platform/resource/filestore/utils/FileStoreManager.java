/*
 * Keeps each datasource user's template files in their own directory under the web application
 * path, laid out as templatefile/<key of driver+url>/<key of username+password>, with both keys
 * produced by MD5CoderUtils. The creat methods build that path and create it on disk.
 * getCuurTemplateFileStoreDir builds the same path without creating it and caches it in a public
 * static field. synLocalFileSystem uses the cached path to replace a template file by id and then
 * rewrite templatefileCfg.properties, which maps each id to its modification time string. The
 * properties file must already exist for that index update to happen.
 */
package visu.platform.resource.filestore.utils;

import com.techstar.framework.core.support.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import visu.platform.support.MD5CoderUtils;

/**
 * 维护平台内部相关用户信息文件存储
 * 
 * 
 */
public class FileStoreManager {

	// 维护当前环境下，用户相关的模板文件，使用此目录（当前模板文件存储的根目录）
	public  static String cuurTemplateFileStoreDir = null; 
	
	/**
	 * 根据连接参数信息，用户信息，自动创建模板存储目录
	 * 
	 * 二级目录值，采用MD5的办法，一个数据源名称、数据源地址 拼一起，算MD5值作为一级目录名称
	 * 								再用户名称，用户密码拼一起，算MD5值作为二级目录名称
	 * 			目录规则：#tomcat目录/templatefile/get0001/0001
	 * @param dataSource
	 */
	public  static String creatTemplateFileStoreDir(BasicDataSource dataSource){
		String driverClassName = dataSource.getDriverClassName();
		String url = dataSource.getUrl();
		String username = dataSource.getUsername();
		String password = dataSource.getPassword();
		
    	String userTemplateStoreDir = "";
    	String onlyArea = AppHelper.getWebAppPath();
    	// Joining driver class and URL means two datasources that differ in either one get
    	// different first-level directories.
    	String onlyDataSourceId = driverClassName +url;
    	String onlyUserId = username + password;
    	
    	
    	// Both keys go through MD5CoderUtils before use, so the raw URL and password text never
    	// appear in the directory names.
    	onlyDataSourceId = MD5CoderUtils.encryptMD52Str(onlyDataSourceId);
    	onlyUserId = MD5CoderUtils.encryptMD52Str(onlyUserId);
    	
    	
    	// Example: web path /app gives /app/templatefile/<key1>/<key2>, using "/" as the separator
    	// on every platform.
    	userTemplateStoreDir = onlyArea+IFileStore.FILE_SEPARATOR+IFileStore.TEMPLATEFILE_STOREROOT+IFileStore.FILE_SEPARATOR+onlyDataSourceId +IFileStore.FILE_SEPARATOR +onlyUserId ;

    	File userTemplateFile = new File(userTemplateStoreDir);
    	// mkdirs also creates missing parents, and the path is returned whether or not this call
    	// created anything.
    	userTemplateFile.mkdirs();
    	
    	return userTemplateStoreDir;

	}
	
	
	/**
	 * 根据当前数据源的连接参数信息，用户信息，自动创建模板存储目录
	 * 
	 * 二级目录值，采用MD5的办法，一个数据源名称、数据源地址 拼一起，算MD5值作为一级目录名称
	 * 								再用户名称，用户密码拼一起，算MD5值作为二级目录名称
	 * 			目录规则：#tomcat目录/templatefile/get0001/0001
	 */
	public static String creatCuurTemplateFileStoreDir(){
		// Passes the cached datasource from DataSourceUtil into creatTemplateFileStoreDir.
		BasicDataSource dataSource = DataSourceUtil.getCurrentDataSource();
		
		
		return creatTemplateFileStoreDir(dataSource);
		
	}



	/**
	 * 获取当前环境下，用户模板文件存储根目录
	 */
   public static String getCuurTemplateFileStoreDir() {
	   // The path is computed once, using the same formula as creatTemplateFileStoreDir so both
	   // agree, and is not recomputed if the datasource later changes.
	   if(null == cuurTemplateFileStoreDir){
			BasicDataSource dataSource = DataSourceUtil.getCurrentDataSource();
			
			
			String driverClassName = dataSource.getDriverClassName();
			String url = dataSource.getUrl();
			String username = dataSource.getUsername();
			String password = dataSource.getPassword();
	
			
	    	
	    	String onlyArea = AppHelper.getWebAppPath();
	    	String onlyDataSourceId = driverClassName +url;
	    	String onlyUserId = username + password;
	    	
	    	onlyDataSourceId = MD5CoderUtils.encryptMD52Str(onlyDataSourceId);
	    	onlyUserId = MD5CoderUtils.encryptMD52Str(onlyUserId);
	    	
	    	cuurTemplateFileStoreDir = onlyArea+IFileStore.FILE_SEPARATOR+IFileStore.TEMPLATEFILE_STOREROOT+IFileStore.FILE_SEPARATOR+onlyDataSourceId +IFileStore.FILE_SEPARATOR +onlyUserId ;

	   }

    	return cuurTemplateFileStoreDir;
	}
	

   
	/**
	 * 内容信息，同步到本地文件系统目录
	 * @param id
	 * @param modTimestr
	 * @param filecontent
	 */
	public static void synLocalFileSystem(String id,String modTimestr,byte[] filecontent){
		try {
			
			// The new content is first written to id + "_temp" (id "abc" gives ".../abc_temp"), so
			// the final file is only replaced after a complete write.
			File tempTemplateFile = new File(getCuurTemplateFileStoreDir() + IFileStore.FILE_SEPARATOR + id + IFileStore.TEMP_FILE_SUFFIX);
			FileUtils.writeByteArrayToFile(tempTemplateFile, filecontent);
			
			File oldTemplateFile = new File(getCuurTemplateFileStoreDir() + IFileStore.FILE_SEPARATOR + id);
			// The old file is removed first because renaming onto an existing file can fail on
			// some platforms.
			oldTemplateFile.delete();
			
			// If renaming still fails, for example across file systems, the content is copied
			// instead and the temporary file removed.
			if (!tempTemplateFile.renameTo(oldTemplateFile)) {
				FileUtils.copyFile(tempTemplateFile, oldTemplateFile);
				tempTemplateFile.delete();
			}
			
			
		} catch (IOException e) {
			// On a write failure the method returns before the index is touched, so the old
			// timestamp for this id stays in place.
			e.printStackTrace();
			return;
		}
		
		String cuurTemplateFileStoreCfg = getCuurTemplateFileStoreDir() + IFileStore.FILE_SEPARATOR + IFileStore.TEMPLATEFILEINFO;
		FileInputStream fileInputStream = null;
		Properties pro = new Properties();
		try {
			// If the index file does not exist, FileNotFoundException is caught below and no index
			// is created.
			fileInputStream = new FileInputStream(new File(cuurTemplateFileStoreCfg));
			Properties templateFileCfg = new Properties();
			templateFileCfg.load(fileInputStream);
			fileInputStream.close();
			
			Set keys = templateFileCfg.keySet();
			
			
			// Every entry is copied into a fresh Properties, and the value for a matching id is
			// replaced with modTimestr.
			Iterator<String> it = keys.iterator();
			boolean isExist = false;
			while (it.hasNext()) {
				String keyid = it.next();
				
				if(keyid.equals(id)){
					isExist = true;
					pro.put(id, modTimestr);
					continue;
				}
				
				pro.put(keyid, templateFileCfg.get(keyid));
			}
			
			// An id not yet present in the index is added as a new entry.
			if(!isExist){
				
				pro.put(id, modTimestr);
				
			}
			
			
			// The whole index is rewritten from pro, replacing the previous file contents.
			FileOutputStream fileOutputStream = new FileOutputStream(new File(cuurTemplateFileStoreCfg));
			try {
			
			pro.store( fileOutputStream, null);
			} finally {
			fileOutputStream.close();
			}
			
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the input stream if an exception occurred before the explicit close; closing
			// an already closed stream is harmless here.
			IOUtils.closeQuietly(fileInputStream);
		}
		
	
		

	}

	
}
