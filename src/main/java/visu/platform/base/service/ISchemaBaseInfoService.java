package visu.platform.base.service;

import visu.platform.base.bean.SchemaSyncInfo;

/**
 * 提供业务系统与工控项查询的数据接口服务
 */

public interface ISchemaBaseInfoService {
	
	/**
	 * 根据系统编号删除系统信息
	 * @param schemaNo  系统编号
	 * 将系统下的数据集 数据项分类等等都清除
	 * @return
	 */
	public boolean delSchema(String schemaNo);
	
	/**
	 * 删除主题开发编号
	 * @param dataItemNo
	 * 如果此数据集在数据库中没有数据那么直接删除
	 *@return
	 */
	public boolean delDataset(String dataItemNo);
	
	/**
	 * 同步新的工系系统信息到平台
	 * @param schemaSyncInfo
	 *@return
	 */
	public boolean syncAllDataset(SchemaSyncInfo schemaSyncInfo);
	
}
