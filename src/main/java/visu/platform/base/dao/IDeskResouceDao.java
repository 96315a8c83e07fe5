/*
 * Queries desktop pages by desk type and user or by node, and saves a page together with its
 * resource ids and node type.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.DeskTopVisuPage;

/**
 * @description 桌面相关接口
 **/
public interface IDeskResouceDao extends IBaseGenericDao<DeskTopVisuPage, String> {
    List<DeskTopVisuPage> queryDeskTopPage(int deskType, String userId);


    List<DeskTopVisuPage> ReadDeskPage(String nodeId);

    void savePageAndResouce(String pageid, List<String> resourceIds, int nodeType);

}
