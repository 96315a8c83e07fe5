/*
 * Publishes a template's pre-computed placeholders and exports the pre-computed VSDataSource
 * entries as a list.
 */
package visu.platform.base.service;

import java.util.List;

import visu.platform.base.entity.ReveTemplate;
import visu.platform.revelation.bean.VSDataSource;

public interface IVSDataSourceInstanceService {
	/**
	 * 预计算展位符
	 */
	public void publishPreComputeTemplate(ReveTemplate template); 

	/**
	 * 导出预计算展位符
	 */
	public List<VSDataSource> exportPreComputeVSDataSource();  
}
