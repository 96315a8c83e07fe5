// Stand-in for the framework's resource manager DAO implementation: Hibernate access to
// table jhop_di_resource (entity ResourceDefine) through Spring's HibernateTemplate.
package com.techstar.framework.components.resourcemgr.dao.impl;

import com.techstar.framework.components.resourcemgr.dao.IResourceMgrDao;
import com.techstar.framework.components.resourcemgr.entity.ResourceDefine;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.stereotype.Component;

@Component("iResourceMgrDao")
public class ResourceMgrDaoImpl extends HibernateDaoSupport implements IResourceMgrDao {

	@Autowired
	public void initSessionFactory(SessionFactory sessionFactory) {
		setSessionFactory(sessionFactory);
	}

	public ResourceDefine get(String resourceId) {
		return getHibernateTemplate().get(ResourceDefine.class, resourceId);
	}

	public ResourceDefine getByShortLink(String shortLink) {
		List<?> list = getHibernateTemplate().find(
				"from ResourceDefine t where t.shortLink = ? order by t.lastModify desc", shortLink);
		return list.isEmpty() ? null : (ResourceDefine) list.get(0);
	}

	public boolean exists(String resourceId) {
		List<?> list = getHibernateTemplate().find(
				"select count(*) from ResourceDefine t where t.resourceId = ?", resourceId);
		return ((Number) list.get(0)).longValue() > 0;
	}

	public void saveOrUpdate(ResourceDefine define) {
		// merge: the row is inserted or overwritten, also when the session already holds it.
		getHibernateTemplate().merge(define);
	}

	public boolean remove(String resourceId) {
		return getHibernateTemplate().bulkUpdate("delete from ResourceDefine t where t.resourceId = ?", resourceId) > 0;
	}
}
