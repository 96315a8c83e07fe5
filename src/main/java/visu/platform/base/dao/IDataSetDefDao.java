/*
 * Finds DatasetDefinition records by id or all at once, on top of the generic DAO parameterized
 * with that entity and String.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.DatasetDefinition;

/**
 * <数据集数据访问层>
 */
public interface IDataSetDefDao extends IBaseGenericDao<DatasetDefinition, String> {

	DatasetDefinition getDatasetDefinitionById(String datasetId);

	List<DatasetDefinition> getAllDatasetDefinition();

}
