/*
 * Manages ReveResource records: fetching a remote resource by server URL and name, listing by type
 * id, finding by resource URL, saving, deleting, writing a resource's file to disk, loading every
 * resource and syncing old ones.
 */
package visu.platform.base.service;

import java.util.List;

import visu.platform.base.entity.ReveResource;

public interface IReveResourceManager {
    /**
     * 获取远程资源的内容
     * @param serverUrl
     * @param resourceName
     * @return
     */
    public ReveResource getRemoteResource(String serverUrl,String resourceName);
    /**
     * 获取所有的资源
     * @return
     */
    public List<ReveResource> getAllResources(String resTypeId);
    /**
     * 根据ResourceUrl来获取具体的资源信息
     * @param resourceUrl 如34.png，或者<%=imagesPath%>/1.png ，其中imagesPath为springmvc访问地址
     * @return
     */
    public ReveResource getResourceByUrl(String resourceUrl);
    
    public void synFile2Disk(ReveResource resource);
    public void loadAllResource();
    
    public String saveOrUpdateResource(ReveResource resource);
    public boolean deleteResource(String resourceId);
    
    public void syncOldResources();
}
