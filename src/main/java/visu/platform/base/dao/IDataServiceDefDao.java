/*
 * Finds GatherServiceDefinition records by task id or by id, on top of the generic DAO
 * parameterized with that entity and String.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import visu.platform.base.entity.GatherServiceDefinition;

/**
 * 数据服务定义信息访问接口
 */

public interface IDataServiceDefDao extends IBaseGenericDao<GatherServiceDefinition, String>{
    GatherServiceDefinition getDatasetServiceDefByTaskId(String taskId);

	GatherServiceDefinition getDatasetServiceDefById(String id);
}
