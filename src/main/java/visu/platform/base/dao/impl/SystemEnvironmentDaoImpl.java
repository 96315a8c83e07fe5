/*
 * Reads and writes system configuration entries through HQL on the Hibernate session. Name lookups
 * return the first match or null. The batch save and delete print any exception and return false
 * instead of throwing, so callers learn of a failure only through the boolean.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Query;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISystemEnvironmentDao;
import visu.platform.base.entity.SystemEnvironment;

@Component("iSystemEnvironmentDao")
public class SystemEnvironmentDaoImpl extends BaseGenericDaoImpl<SystemEnvironment, String> implements ISystemEnvironmentDao {

    /**
     * 获取所有的SystemEnvironment
     */
    @Override
    public List<SystemEnvironment> queryAllSystemEnvironment() {
        StringBuffer hql = new StringBuffer();
        hql.append("from SystemEnvironment");
        List<SystemEnvironment> systemEnvironments = findByHql(hql.toString());
        return systemEnvironments;
    }

    /**
     * 根据ID获取系统配置项
     * 
     * @param ids
     *            配置项id or name
     */
    @Override
    public List<SystemEnvironment> querySystemEnvironment(List<String> ids) {
        StringBuffer hql = new StringBuffer();
        // The same ids list is matched against both id and name, so it may mix the two; ["a1",
        // "timeout"] finds rows whose id or name is either value. distinct returns a row matched
        // both ways only once.
        hql.append("select distinct(t) from SystemEnvironment t where t.id in (:ids) or t.name in (:ids)");
        Query query = this.createQuery(hql.toString());
        query.setParameterList("ids", ids);
        List<SystemEnvironment> list = query.list();
        return list;
    }

    /**
     * 保存集合中所有的系统配置项
     */
    @Override
    public boolean saveOrUpdateSystemEnvironment(List<SystemEnvironment> systemEnvironments) {
        try {
            // true is returned only when batchSaveOrUpdate finishes without throwing.
            batchSaveOrUpdate(systemEnvironments);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public boolean delSystemEnvironment(List<SystemEnvironment> systemEnvironments) {
        try {
            // true is returned only when batchDelete finishes without throwing.
            batchDelete(systemEnvironments);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 通过系统配置项名称,获取系统配置项的值
     */
    @Override
    public String querySystemEnvironmentByName(String name) {
        StringBuffer hql = new StringBuffer();
        hql.append("from SystemEnvironment t where t.name = ?");
        List<SystemEnvironment> list = this.createQuery(hql.toString()).setString(0, name).list();
        // When several rows share the name, the value of the first row returned is used.
        if (null != list && list.size() > 0) {
            return list.get(0).getValue();
        }
        return null;
    }

    /**
     * 通过系统配置项名称获取系统配置
     */
    @Override
    public SystemEnvironment querySystemEnvironment(String name) {
        StringBuffer hql = new StringBuffer();
        hql.append("from SystemEnvironment t where t.name = ?");
        List<SystemEnvironment> list = this.createQuery(hql.toString()).setString(0, name).list();
        // As in querySystemEnvironmentByName, but the whole first entity is returned rather than
        // its value.
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

}
