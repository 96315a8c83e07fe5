// Stand-in for the techstar framework (ICRUDDao implementation, bean "iCRUDDao"): conditions become HQL (or SQL
// over a plain table) with positional parameters.
package com.techstar.framework.components.crud.dao.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.hibernate.EntityMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.transform.Transformers;
import org.hibernate.type.CollectionType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import com.techstar.framework.components.crud.IAfterQuery;
import com.techstar.framework.components.crud.bean.CRUDEntityInfo;
import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.dao.ICRUDDao;
import com.techstar.framework.components.crud.query.Expression;
import com.techstar.framework.components.crud.query.RootCondition;
import com.techstar.framework.core.common.PagedMap;
import com.techstar.framework.core.dao.helper.ChangeDataBaseHolder;
import com.techstar.framework.core.dao.support.Page;

@Component("iCRUDDao")
@Transactional
public class CRUDDaoImpl implements ICRUDDao {

	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");

	private SessionFactory sessionFactory;

	@Autowired
	public void setSessionFactory(@Qualifier("sessionFactory") SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	private SessionFactory sf() {
		return ChangeDataBaseHolder.getSessionFactory(sessionFactory);
	}

	private HibernateTemplate template() {
		return new HibernateTemplate(sf());
	}

	@SuppressWarnings("unchecked")
	public CRUDEntityInfo getEntityInfo(String entityName) {
		checkName(entityName);
		Map<String, ClassMetadata> all = sf().getAllClassMetadata();
		for (Map.Entry<String, ClassMetadata> e : all.entrySet()) {
			String fqn = e.getKey();
			if (fqn.equals(entityName) || fqn.endsWith("." + entityName)) {
				String table = e.getValue() instanceof AbstractEntityPersister ? ((AbstractEntityPersister) e.getValue()).getTableName() : null;
				return new CRUDEntityInfo(fqn, table);
			}
		}
		return new CRUDEntityInfo(null, entityName);
	}

	@Transactional(readOnly = true)
	public Page query(final RootCondition condition, final PageQuery pageQuery) {
		final CRUDEntityInfo info = getEntityInfo(condition.getEntityName());
		return template().execute(new HibernateCallback<Page>() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			public Page doInHibernate(Session session) throws HibernateException, SQLException {
				List<Object> params = new ArrayList<Object>();
				String where = where(condition, params, info.getBackendEntityName() != null ? "x." : "");
				int pageNo = pageQuery == null ? 0 : pageQuery.getPageNo();
				int pageSize = pageQuery == null ? 0 : pageQuery.getPageSize();
				Query q;
				Query count;
				if (info.getBackendEntityName() != null) {
					q = session.createQuery("select x from " + info.getBackendEntityName() + " x" + where);
					count = session.createQuery("select count(*) from " + info.getBackendEntityName() + " x" + where);
				} else {
					q = session.createSQLQuery("select * from " + info.getTableName() + where)
							.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
					count = session.createSQLQuery("select count(*) from " + info.getTableName() + where);
				}
				bind(q, params);
				long total = -1;
				if (pageSize > 0) {
					total = ((Number) bind(count, params).uniqueResult()).longValue();
					q.setFirstResult((Math.max(pageNo, 1) - 1) * pageSize).setMaxResults(pageSize);
				}
				List rows = q.list();
				List result = new ArrayList();
				for (Object row : rows) {
					if (info.getBackendEntityName() == null) {
						result.add(new PagedMap((Map) row));
						continue;
					}
					if (pageQuery != null && pageQuery.getLoadEntities() != null) {
						loadAssociations(info.getBackendEntityName(), row, pageQuery.getLoadEntities());
					}
					if (row instanceof IAfterQuery) {
						((IAfterQuery) row).doAfterQuery();
					}
					result.add(row);
				}
				return new Page(pageNo, pageSize, total < 0 ? result.size() : total, result);
			}
		});
	}

	public Serializable saveOrUpdate(final Object entity) {
		return template().execute(new HibernateCallback<Serializable>() {
			public Serializable doInHibernate(Session session) throws HibernateException, SQLException {
				session.saveOrUpdate(entity);
				return session.getIdentifier(entity);
			}
		});
	}

	public void batchSaveOrUpdate(Collection<?> entities) {
		template().saveOrUpdateAll(entities);
	}

	public int delete(String conditionText, final CRUDEntityInfo info, final RootCondition condition) {
		return template().execute(new HibernateCallback<Integer>() {
			public Integer doInHibernate(Session session) throws HibernateException, SQLException {
				List<Object> params = new ArrayList<Object>();
				if (info.getBackendEntityName() == null) {
					String where = where(condition, params, "");
					return bind(session.createSQLQuery("delete from " + info.getTableName() + where), params).executeUpdate();
				}
				String where = where(condition, params, "x.");
				List<?> rows = bind(session.createQuery("select x from " + info.getBackendEntityName() + " x" + where), params).list();
				for (Object row : rows) {
					session.delete(row);
				}
				return rows.size();
			}
		});
	}

	/** Initialises the associations whose entity simple name or property name is listed. */
	private void loadAssociations(String entityName, Object entity, List<String> names) {
		ClassMetadata cm = sf().getClassMetadata(entityName);
		for (String p : cm.getPropertyNames()) {
			Type t = cm.getPropertyType(p);
			String target = null;
			if (t.isEntityType()) {
				target = ((EntityType) t).getAssociatedEntityName();
			} else if (t.isCollectionType()) {
				Type element = ((CollectionType) t).getElementType((SessionFactoryImplementor) sf());
				if (element.isEntityType()) {
					target = ((EntityType) element).getAssociatedEntityName();
				}
			}
			if (target == null) {
				continue;
			}
			String simple = target.substring(target.lastIndexOf('.') + 1);
			for (String n : names) {
				if (n.equals(simple) || n.equals(target) || n.equalsIgnoreCase(p)) {
					Hibernate.initialize(cm.getPropertyValue(entity, p, EntityMode.POJO));
					break;
				}
			}
		}
	}

	/** " where a = ? and b like ?" (empty when there are no expressions); the values go into params. */
	private static String where(RootCondition condition, List<Object> params, String alias) {
		StringBuilder sb = new StringBuilder();
		for (Expression e : condition.getExpressions()) {
			checkName(e.getField());
			if (sb.length() == 0) {
				sb.append(" where ");
			} else {
				sb.append("or".equalsIgnoreCase(e.getRelation()) ? " or " : " and ");
			}
			sb.append(alias).append(e.getField()).append(' ').append(sqlOperator(e.getOperator())).append(" ?");
			params.add(convert(e.getValue(), e.getType()));
		}
		return sb.toString();
	}

	private static Query bind(Query q, List<Object> params) {
		for (int i = 0; i < params.size(); i++) {
			q.setParameter(i, params.get(i));
		}
		return q;
	}

	/** Maps the CRUD operators (symbols or the XML words) to SQL. */
	public static String sqlOperator(String op) {
		String o = op == null ? "=" : op.trim().toLowerCase();
		if (o.equals("=") || o.equals("equal") || o.equals("eq")) {
			return "=";
		} else if (o.equals("<>") || o.equals("!=") || o.equals("notequal") || o.equals("ne")) {
			return "<>";
		} else if (o.equals(">") || o.equals("greater") || o.equals("gt")) {
			return ">";
		} else if (o.equals(">=") || o.equals("greaterequal") || o.equals("ge")) {
			return ">=";
		} else if (o.equals("<") || o.equals("less") || o.equals("lt")) {
			return "<";
		} else if (o.equals("<=") || o.equals("lessequal") || o.equals("le")) {
			return "<=";
		} else if (o.equals("like")) {
			return "like";
		}
		throw new IllegalArgumentException("unknown CRUD operator: " + op);
	}

	private static Object convert(String value, String type) {
		String t = type == null ? "string" : type.trim().toLowerCase();
		if (value == null || t.equals("string") || t.length() == 0) {
			return value;
		} else if (t.equals("int") || t.equals("integer")) {
			return Integer.valueOf(value.trim());
		} else if (t.equals("long")) {
			return Long.valueOf(value.trim());
		} else if (t.equals("double") || t.equals("float") || t.equals("number")) {
			return Double.valueOf(value.trim());
		} else if (t.equals("boolean")) {
			return Boolean.valueOf(value.trim());
		} else if (t.equals("date")) {
			String v = value.trim();
			try {
				return new Timestamp(new SimpleDateFormat(v.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(v).getTime());
			} catch (ParseException ex) {
				throw new IllegalArgumentException("bad date value: " + value, ex);
			}
		}
		throw new IllegalArgumentException("unknown CRUD value type: " + type);
	}

	private static void checkName(String name) {
		if (name == null || !NAME.matcher(name).matches()) {
			throw new IllegalArgumentException("bad entity, table or field name: " + name);
		}
	}
}
