/*
 * Looks up ReveResource records by URL, in full or as metadata only, and lists them for all hosts
 * or for one host. It also fetches raw content by id, deletes by id and lists ids not yet synced.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.ReveResource;

public interface IReveResourceDao extends IBaseGenericDao<ReveResource, String> {


    /**
     * 根据Url获取资源文件
     *
     * @param resourceUrl
     * @return
     */
    ReveResource getUniqueResourceByUrl(String resourceUrl);

    /**
     * 获取资源文件的信息
     *
     * @param resourceUrl
     * @return
     */
    ReveResource getUniqueResourceMetaByUrl(String resourceUrl);


    /**
     * 获取所有资源文件信息
     *
     * @return
     */
    List<ReveResource> getResources();

    /**
     * 获取所有资源文件信息，指定host
     *
     * @return
     */
    List<ReveResource> getResources(String hostName);

    List<ReveResource> getAllReveResource();


    /**
     * Content comes back as bytes by resource id, separately from the record lookups above.
     */
    byte[] getResourceContent(String resourceId);

    /**
     * Reports the outcome as a boolean instead of throwing on a missing id.
     */
    boolean deleteResource(String resourceId);

    /**
     * 查询那些还未同步的资源Id
     *
     * @return
     */
    List<String> getAllNotSyncResourceIds();

}
