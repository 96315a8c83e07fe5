package visu.platform.base.service;

import visu.platform.core.VSDataset;

/**
 * Both saves take a whole VSDataset and return nothing to the caller.
 */
public interface IGatherValueService {

	/**
	 * 更新各个行的值 并发送推送消息 (develop && 定时)
	 * 
	 * @param dataset
	 */
	public void saveOrUpdateByMultiRows(VSDataset dataset);

	// 保存设备和期次的值
	public void saveOrUpdateByOneRow(VSDataset dataset);

}
