/*
 * Data access for VSDataSourceInstance entities keyed by String ids, adding a query for all
 * instances and one that returns published template ids as strings.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.VSDataSourceInstance;

public interface IVSDataSourceInstanceDao extends IBaseGenericDao<VSDataSourceInstance, String> {
    /**
     * 获取所有的数据源模版规则配置信息
     *
     * @return
     */
    public List<VSDataSourceInstance> getVSDataSourceInstances();

    /**
     * 根据实例获取该数据源对应的面板
     *
     * @return
     */
    List<String> getPublishedPreComTemplateIds();
}
