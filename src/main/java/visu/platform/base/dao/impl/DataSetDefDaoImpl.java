/*
 * Reads DatasetDefinition rows with their gather service definition and its mappings fetched in
 * the same query, either one by id or all of them. The inner fetch joins leave out any definition
 * lacking a gather service definition or mappings. Each result's gather service definition gets
 * initDictionary before the result passes through BeanCopyUtils.copyBean. getAllDatasetDefinition
 * carries the CachePoint annotation.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IDataSetDefDao;
import visu.platform.base.entity.DatasetDefinition;
import visu.platform.base.provider.annotation.CachePoint;
import visu.platform.support.BeanCopyUtils;
import visu.platform.support.CollectionHelper;

/**
 * 数据集定义 DAO
 */
@Component("iDataSetDefDao")
public class DataSetDefDaoImpl extends BaseGenericDaoImpl<DatasetDefinition, String> implements IDataSetDefDao {


    @Override
    public DatasetDefinition getDatasetDefinitionById(String id) {
        StringBuilder sb = new StringBuilder();
        sb.append("select x");
        sb.append(" from DatasetDefinition x");
        sb.append(" inner join fetch x.gatherServiceDefinition y");
        sb.append(" inner join fetch x.gatherServiceDefinition.mappings  z");
        sb.append(" where x.id = ?");
        DatasetDefinition datasetDefinition = (DatasetDefinition) findUniqueByHql(sb.toString(), id);
        if (datasetDefinition != null) {
            // The inner join means a found definition always has a gather service definition, so
            // this nested call needs no null check.
            datasetDefinition.getGatherServiceDefinition().initDictionary();
        }

        return (DatasetDefinition) BeanCopyUtils.copyBean(datasetDefinition);
    }

    @CachePoint
    public List<DatasetDefinition> getAllDatasetDefinition() {
        StringBuilder sb = new StringBuilder();
        sb.append("select x");
        sb.append(" from DatasetDefinition x ");
        sb.append(" inner join fetch x.gatherServiceDefinition y");
        sb.append(" inner join fetch x.gatherServiceDefinition.mappings  z");
        // The mappings join yields one row per mapping, so a definition with three mappings comes
        // back three times here.
        List<DatasetDefinition> datasetDefinitions = findByHql(sb.toString());

        //fetch关联查询会返回重复的引用,此处去重
        datasetDefinitions = CollectionHelper.removeDuplicateElement(datasetDefinitions);

        // isNotEmpty is false for null as well as empty, so neither case enters the loop.
        if (CollectionUtils.isNotEmpty(datasetDefinitions)) {
            for (int i = 0; i < datasetDefinitions.size(); i++) {
                datasetDefinitions.get(i).getGatherServiceDefinition().initDictionary();
            }
        }

        List<DatasetDefinition> defs = (List<DatasetDefinition>) BeanCopyUtils.copyBean(datasetDefinitions);
        return defs;
    }


}
