package visu.platform.revelation.bean;

import java.io.Serializable;

/**
 * 数据源附属信息，获取服务信息
 */
public interface VSDataSourceExtension extends Serializable{
	/**
	 * 获取扩展ID
	 */
	public String getExtendsionId();
	/**
	 * 获取服务提供名称
	 */
	public String getProviderServiceName();
}
