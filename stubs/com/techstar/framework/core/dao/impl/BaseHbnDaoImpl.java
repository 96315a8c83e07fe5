// Stand-in for the techstar framework (IBaseHbnDao implementation, bean "iBaseHbnDao").
package com.techstar.framework.core.dao.impl;

import java.io.Serializable;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Component;

import com.techstar.framework.core.dao.IBaseHbnDao;
import com.techstar.framework.core.dao.helper.ChangeDataBaseHolder;

@Component("iBaseHbnDao")
public class BaseHbnDaoImpl implements IBaseHbnDao {

	private SessionFactory sessionFactory;

	private HibernateTemplate hibernateTemplate;

	@Autowired
	public void setSessionFactory(@Qualifier("sessionFactory") SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	public SessionFactory getSessionFactory() {
		return ChangeDataBaseHolder.getSessionFactory(sessionFactory);
	}

	public HibernateTemplate getHibernateTemplate() {
		SessionFactory sf = getSessionFactory();
		return sf == sessionFactory ? hibernateTemplate : new HibernateTemplate(sf);
	}

	public Object get(String entityName, Serializable id) {
		return getHibernateTemplate().get(entityName, id);
	}
}
