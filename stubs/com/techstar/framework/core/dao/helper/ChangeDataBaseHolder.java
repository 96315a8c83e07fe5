// Stand-in for the techstar framework (com.techstar.framework.core.dao.helper.ChangeDataBaseHolder):
// per-thread switch between the configured data sources / session factories, by Spring bean name.
package com.techstar.framework.core.dao.helper;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

import com.techstar.framework.core.service.ServiceLocator;

/**
 * A name is the Spring bean name of a DataSource (e.g. "visuds") or of a SessionFactory (e.g. "sessionFactory").
 * While a flag is set, the framework DAOs (BaseGenericDaoImpl, iBaseHbnDao, iBaseJdbcDao) work on that one;
 * otherwise on the default "sessionFactory" / "datasource".
 */
public class ChangeDataBaseHolder {

	private static final ThreadLocal<String> FLAG = new ThreadLocal<String>();

	public static void setDataBaseFlag(String dataSourceName) {
		FLAG.set(dataSourceName);
	}

	public static void remove() {
		FLAG.remove();
	}

	/** Whether a data source or session factory bean of that name is configured. */
	public static boolean isExist(String dataSourceName) {
		ApplicationContext ctx = ServiceLocator.getContext();
		if (ctx == null || dataSourceName == null || !ctx.containsBean(dataSourceName)) {
			return false;
		}
		return ctx.isTypeMatch(dataSourceName, DataSource.class) || ctx.isTypeMatch(dataSourceName, SessionFactory.class);
	}

	/** The session factory for the current flag: the factory of that name, or the one built on the data source of that name. */
	public static SessionFactory getSessionFactory(SessionFactory defaultFactory) {
		String name = FLAG.get();
		if (name == null || !isExist(name)) {
			return defaultFactory;
		}
		ApplicationContext ctx = ServiceLocator.getContext();
		if (ctx.isTypeMatch(name, SessionFactory.class)) {
			return (SessionFactory) ctx.getBean(name);
		}
		Object ds = ctx.getBean(name);
		for (String sfName : ctx.getBeanNamesForType(SessionFactory.class)) {
			SessionFactory sf = (SessionFactory) ctx.getBean(sfName);
			if (SessionFactoryUtils.getDataSource(sf) == ds) {
				return sf;
			}
		}
		return defaultFactory;
	}

	/** The data source for the current flag: the data source of that name, or the one under the session factory of that name. */
	public static DataSource getDataSource(DataSource defaultDataSource) {
		String name = FLAG.get();
		if (name == null || !isExist(name)) {
			return defaultDataSource;
		}
		ApplicationContext ctx = ServiceLocator.getContext();
		if (ctx.isTypeMatch(name, DataSource.class)) {
			return (DataSource) ctx.getBean(name);
		}
		DataSource ds = SessionFactoryUtils.getDataSource((SessionFactory) ctx.getBean(name));
		return ds == null ? defaultDataSource : ds;
	}
}
