// Stand-in for the techstar framework (com.techstar.framework.core.dao.IBaseHbnDao): untyped Hibernate access (bean "iBaseHbnDao").
package com.techstar.framework.core.dao;

import java.io.Serializable;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public interface IBaseHbnDao {

	/** Template over the session factory selected by ChangeDataBaseHolder (the default one when no flag is set). */
	HibernateTemplate getHibernateTemplate();

	SessionFactory getSessionFactory();

	/** session.get(entityName, id); null when absent. */
	Object get(String entityName, Serializable id);
}
