/*
 * Loads one GatherServiceDefinition together with its mappings, found either through the timer
 * task that references it or directly by id. Both queries use an inner fetch join on mappings, so
 * a definition without mappings is not matched. A found definition has initDictionary called
 * before the result is passed through BeanCopyUtils.copyBean and returned.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import org.springframework.stereotype.Component;

import visu.platform.base.dao.IDataServiceDefDao;
import visu.platform.base.entity.GatherServiceDefinition;
import visu.platform.support.BeanCopyUtils;

@Component("iDataServiceDefDao")
public class DataServiceDefDaoImpl extends BaseGenericDaoImpl<GatherServiceDefinition, String> implements IDataServiceDefDao {

    /**
     * 通过定时任务的id 获取GatherServiceDefinition对象
     *
     * @param taskId
     * @return
     */
    @Override
    public GatherServiceDefinition getDatasetServiceDefByTaskId(String taskId) {

        StringBuilder sb = new StringBuilder();
        sb.append("select a");
        // Joins the task to its definition by comparing the definition id with
        // task.gatherServiceDefinition.id.
        sb.append(" from GatherServiceDefinition a,SchemaTimerTask task");
        sb.append(" inner join fetch a.mappings b");
        sb.append(" where a.id = task.gatherServiceDefinition.id");
        sb.append(" and task.id = ?");
        GatherServiceDefinition dsdef = (GatherServiceDefinition) findUniqueByHql(sb.toString(), taskId);

        // With no match, null skips initDictionary and goes straight to copyBean.
        if (dsdef != null) {
            dsdef.initDictionary();
        }

        return (GatherServiceDefinition) BeanCopyUtils.copyBean(dsdef);
    }

    /**
     * 根据id获取 GatherServiceDefinition
     *
     * @param id
     * @return
     */
    @Override
    public GatherServiceDefinition getDatasetServiceDefById(String id) {

        StringBuilder sb = new StringBuilder();
        sb.append("select a");
        sb.append(" from GatherServiceDefinition a");
        sb.append(" inner join fetch a.mappings b");
        sb.append(" where a.id = ?");
        GatherServiceDefinition dsdef = (GatherServiceDefinition) findUniqueByHql(sb.toString(), id);
        if (dsdef != null) {
            dsdef.initDictionary();
        }
        return (GatherServiceDefinition) BeanCopyUtils.copyBean(dsdef);
    }

}
