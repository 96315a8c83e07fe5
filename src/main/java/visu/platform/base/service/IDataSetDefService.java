/*
 * Generic persistence service for DatasetDefinition entities keyed by String ids, with lookups of
 * one definition by id, of every stored definition, and of the VSDataset for a dataset id.
 */
package visu.platform.base.service;

import com.techstar.framework.core.service.IBaseGenericService;

import java.util.List;

import visu.platform.base.entity.DatasetDefinition;
import visu.platform.core.VSDataset;

public interface IDataSetDefService extends IBaseGenericService<DatasetDefinition, String>{

    /**
     * 根据ID来获取VSDataset的具体信息
     * @param id
     * @return
     */
    DatasetDefinition getDatasetDinitionById(String id);
    
    /**
     * 获取数据库配置的所有的VSDataset信息
     * @return
     */
    List<DatasetDefinition> getAllDatasetDinition();
    
    /**
     * 根据VSDataset Id来读取VSDataset的具体信息
     * @param datasetId
     * @return
     */
    VSDataset getVSDataset(String datasetId);
}
