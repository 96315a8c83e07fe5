/*
 * Looks up the "datasource" service through ServiceLocator on first use and keeps it in a static
 * field for every later caller.
 */
package visu.platform.resource.filestore.utils;

import com.techstar.framework.core.service.ServiceLocator;

import org.apache.commons.dbcp.BasicDataSource;

public class DataSourceUtil {
	private static org.apache.commons.dbcp.BasicDataSource basicDataSource = null;
	
	/**
	 * 获取当前的数据源
	 */
	public static BasicDataSource getCurrentDataSource(){
		// A null result from the locator leaves the field null, so the next call repeats the
		// lookup.
		if(null == basicDataSource){
			basicDataSource = (BasicDataSource)ServiceLocator.getInstance().getService("datasource");
		}
		
		return basicDataSource;
	}
	
	
	
	
}
