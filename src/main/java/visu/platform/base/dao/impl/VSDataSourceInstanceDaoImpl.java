/*
 * Read-only queries over data source instances, one returning the whole entities and one returning
 * only the ids of their pre-built component templates, each passed through BeanCopyUtils.copyBean
 * before being returned.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.List;

import org.springframework.stereotype.Component;

import visu.platform.base.dao.IVSDataSourceInstanceDao;
import visu.platform.base.entity.VSDataSourceInstance;
import visu.platform.support.BeanCopyUtils;

@Component("iVSDataSourceInstanceDao")
public class VSDataSourceInstanceDaoImpl extends BaseGenericDaoImpl<VSDataSourceInstance, String> implements IVSDataSourceInstanceDao{

	@Override
	public List<VSDataSourceInstance> getVSDataSourceInstances(){
		String hql = "from VSDataSourceInstance";
		List<VSDataSourceInstance> instances=findByHql(hql);
		// The list from findByHql is passed through BeanCopyUtils.copyBean, and the result is cast
		// back to the entity list type without a check.
		return (List<VSDataSourceInstance>) BeanCopyUtils.copyBean(instances);
	}

	@Override
	public List<String> getPublishedPreComTemplateIds() {
		//返回DataSourceInstances 使用的预制组件模版
		String hql = "select t.reveTemplate.id from VSDataSourceInstance t";
		// The projection yields one template id per instance row, so two instances that use the
		// same template give that id twice.
		List<String> idList = findByHql(hql);
		return (List<String>)BeanCopyUtils.copyBean(idList);
	}
	
}
