// Stand-in for the techstar framework (com.techstar.framework.core.dao.impl.BaseGenericDaoImpl):
// Hibernate 3 DAO base class that wires its own SessionFactory ("sessionFactory") and works inside Spring transactions.
package com.techstar.framework.core.dao.impl;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

import com.techstar.framework.core.dao.IBaseGenericDao;
import com.techstar.framework.core.dao.helper.ChangeDataBaseHolder;

public class BaseGenericDaoImpl<T, ID extends Serializable> implements IBaseGenericDao<T, ID> {

	/** The entity class from the subclass's type argument (Object when the subclass passes Object). */
	protected Class<T> entityClass;

	private SessionFactory sessionFactory;

	private HibernateTemplate hibernateTemplate;

	@SuppressWarnings("unchecked")
	public BaseGenericDaoImpl() {
		Class<?> c = getClass();
		entityClass = (Class<T>) Object.class;
		while (c != null && c != Object.class) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == BaseGenericDaoImpl.class) {
				Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					entityClass = (Class<T>) arg;
				}
				break;
			}
			c = c.getSuperclass();
		}
	}

	@Autowired
	public void setSessionFactory(@Qualifier("sessionFactory") SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	/** The default session factory, or the one selected by ChangeDataBaseHolder for this thread. */
	public SessionFactory getSessionFactory() {
		return ChangeDataBaseHolder.getSessionFactory(sessionFactory);
	}

	public HibernateTemplate getHibernateTemplate() {
		SessionFactory sf = getSessionFactory();
		return sf == sessionFactory ? hibernateTemplate : new HibernateTemplate(sf);
	}

	/** The session of the current transaction (a new one when there is none). */
	public Session getSession() {
		return SessionFactoryUtils.getSession(getSessionFactory(), true);
	}

	public Session getCurrentSession() {
		return getSessionFactory().getCurrentSession();
	}

	@SuppressWarnings("unchecked")
	public T get(ID id) {
		return getHibernateTemplate().get(entityClass, id);
	}

	@SuppressWarnings("unchecked")
	public T load(ID id) {
		return getHibernateTemplate().load(entityClass, id);
	}

	public boolean exists(ID id) {
		return id != null && get(id) != null;
	}

	@SuppressWarnings("unchecked")
	public List<T> getAll() {
		return getHibernateTemplate().loadAll(entityClass);
	}

	public Serializable save(Object entity) {
		return getHibernateTemplate().save(entity);
	}

	public void update(Object entity) {
		getHibernateTemplate().update(entity);
	}

	public void saveOrUpdate(Object entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}

	public void delete(Object entity) {
		getHibernateTemplate().delete(entity);
	}

	public void deleteById(ID id) {
		T entity = get(id);
		if (entity != null) {
			delete(entity);
		}
	}

	public void batchSaveOrUpdate(Collection<?> entities) {
		getHibernateTemplate().saveOrUpdateAll(entities);
	}

	public void batchDelete(Collection<?> entities) {
		getHibernateTemplate().deleteAll(entities);
	}

	/** HQL with positional ? parameters bound from values in order. */
	@SuppressWarnings("unchecked")
	public <X> List<X> findByHql(String hql, Object... values) {
		return getHibernateTemplate().find(hql, values);
	}

	/** The single result of the HQL (null when there is none). */
	@SuppressWarnings("unchecked")
	public <X> X findUniqueByHql(final String hql, final Object... values) {
		return (X) getHibernateTemplate().execute(new HibernateCallback<Object>() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return setParameters(session.createQuery(hql), values).uniqueResult();
			}
		});
	}

	public Query createQuery(String hql, Object... values) {
		return setParameters(getSession().createQuery(hql), values);
	}

	public SQLQuery createSQLQuery(String sql, Object... values) {
		return (SQLQuery) setParameters(getSession().createSQLQuery(sql), values);
	}

	private static Query setParameters(Query query, Object[] values) {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				query.setParameter(i, values[i]);
			}
		}
		return query;
	}
}
