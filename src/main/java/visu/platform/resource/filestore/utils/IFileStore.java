/*
 * Constants used by FileStoreManager to lay out template storage: the root folder name, the index
 * file name, the path separator and the temporary-file suffix.
 */
package visu.platform.resource.filestore.utils;

/**
 * 定义模板文件本地存储的相关信息
 * 
 * 
 */
public interface IFileStore {

	public static final String TEMPLATEFILE_STOREROOT = "templatefile";  //平台模板文件存储主目录

    public static final String TEMPLATEFILEINFO = "templatefileCfg.properties";  //平台模板文件配置文件
    
    public static final String FILE_SEPARATOR = "/"; //目录分割符

    public static final String TEMP_FILE_SUFFIX = "_temp"; //临时文件名，后缀
    
    
    
    
}
