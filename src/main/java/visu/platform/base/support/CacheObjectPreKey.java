/*
 * Builds cache-key prefixes of the form class name plus underscore, either from an object's
 * runtime class or from a given class name; null or empty input yields an empty prefix.
 */
package visu.platform.base.support;

import org.apache.commons.lang.StringUtils;

/**
 * 缓存对象Key值前缀对象
 */
public class CacheObjectPreKey {
	
	public static final String UNDERLINE_SEP = "_";
	
	public static String getPreNameByInstance(Object obj){
		if(null == obj){
			return "";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(obj.getClass().getName()).append(UNDERLINE_SEP);
		return sb.toString();
	}
	
	public static String getPreNameByClassName(String className){
		if(StringUtils.isEmpty(className)){
			return "";
		}
		else	{
			return className + UNDERLINE_SEP;
		}
	}
}
