package visu.platform.base.service;

import java.util.List;

import visu.platform.base.entity.DeskTopVisuPage;

/**
 * pageType is an int in both the query and the save, so both must use the same type codes.
 */
public interface IDeskResouceService {
	
	/**
	 * 根据页面类型来获取不同的页面资源
	 * @param pageType
	 * @return
	 */
	public List<DeskTopVisuPage> queryDeskTopPage(int pageType, String userId);
	
	public List<DeskTopVisuPage> ReadDeskPage(String id);
	
	/**
	 * 保存 布局 资源
	 * @param id
	 */
	public void savePageAndResouce(String id , List<String> checkGraphKeys ,int pageType);
	
}
