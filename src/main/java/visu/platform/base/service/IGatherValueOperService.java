package visu.platform.base.service;

import com.techstar.framework.components.crud.bean.PageQuery;

import java.util.List;

import visu.platform.core.VSDataset;

/**
 * Gather values are addressed by gatherId. Reads are paged through PageQuery, saves return a
 * String, and deletes take the public item ids to remove.
 */
public interface IGatherValueOperService {
	
	/**
	 * 展位符的推送
	 * @param pushContent
	 * @return
	 */
	public String pushContent(String pushContent);
	
	/**
	 * 展位符从实时库加载数据
	 * @param gatherId 采项id
	 * @param pageQuery 分页
	 */
	public VSDataset queryGather_Vals(String gatherId,PageQuery pageQuery);

	/**
	 * 更新采项实时库中的数据
	 * @param gatherId 采项id
	 * @param gatherDataset 控件对应的采项数据。
	 */
	public String saveGather_Vals(String gatherId,VSDataset gatherDataset);
	/**
	 * 删除接口
	 * @param gatherId
	 * @param publicItemIds
	 */
	public void deleteGather_Vals(String gatherId,List<String> publicItemIds);
	
	
}
