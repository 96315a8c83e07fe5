/*
 * Contract for copying template files from the database to local storage: by one id, from given
 * content, all files at once, or incrementally against a cached id-to-time mapping.
 */
package visu.platform.resource.filestore.service;

import java.sql.Timestamp;
import java.util.Properties;

public interface ISochrTempFileService {
	public void sochrTempFileById(String templateFileId);


	public void sochrTempFile(String templateFileId, Timestamp modifiedtime,byte[] filecontent);


	public Properties sochrAllTempFile(String templateFileStoreDir);


	public Properties sochrTempFile(Properties templateFileCfg,String templateFileStoreDir);
}
