package visu.platform.base.support;

import com.techstar.framework.components.cdmp.resource.database.DatabaseMeta;

import java.util.Properties;

import visu.platform.base.entity.DSProperties;
import visu.platform.base.entity.DatabaseMetaInfo;

public class DatabaseMetaUtils {
	/**
	 * Returns null for an unknown id. A non-numeric pool size is printed and the default size
	 * kept, so the remaining settings are still applied. Any other failure is printed and swallowed.
	 */
	public static DatabaseMeta getDbMetaInfo(String dbMetaId) {
		DatabaseMetaInfo info = CacheOperUtils.getDatabaseMetaInfoById(dbMetaId);
		if (info == null) {
			return null;
		}
		DatabaseMeta meta = null;
		try {
			// The database name is passed both as the connection name and as the database name.
			meta = new DatabaseMeta(info.getDbName(), info.getDbType(), info.getConnectType(),
					info.getHostName(), info.getDbName(), info.getPort(), info.getUserName(),
					info.getPassword());
			if (info.getUsingPool()) {
				meta.setUsingConnectionPool(true);
				Properties pros = new Properties();
				for (DSProperties pro : info.getProperties()) {
					// Pool sizes are parsed as int. All other codes go into the connection
					// properties unchanged.
					if (pro.getCode().compareTo("inital_pool_size") == 0) {
						meta.setInitialPoolSize(toPoolSize(pro.getValue(), meta.getInitialPoolSize()));
					} else if (pro.getCode().compareTo("maximum_pool_size") == 0) {
						meta.setMaximumPoolSize(toPoolSize(pro.getValue(), meta.getMaximumPoolSize()));
					} else {
						pros.put(pro.getCode(), pro.getValue());
					}
				}
				meta.setConnectionProperties(pros);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return meta;
	}

	private static int toPoolSize(String value, int defaultSize) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return defaultSize;
		}
	}

	/**
	 * Unlike getDbMetaInfo, this uses the info's name as the connection name and applies no pool
	 * settings.
	 */
	public static DatabaseMeta getDabaseMetaInfo(String dbMetaId) {
		DatabaseMetaInfo meta = CacheOperUtils.getDatabaseMetaInfoById(dbMetaId);
		if (meta == null) {
			return null;
		}
		DatabaseMeta databasemeta = new DatabaseMeta(meta.getName(), meta.getDbType(), meta
				.getConnectType(), meta.getHostName(), meta.getDbName(), meta.getPort(), meta
				.getUserName(), meta.getPassword());
		return databasemeta;
	}
}
