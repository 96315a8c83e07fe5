package visu.platform.base.support;

import com.techstar.framework.components.cdmp.resource.database.DatabaseMeta;

import java.util.Properties;

import visu.platform.base.entity.DSProperties;
import visu.platform.base.entity.DatabaseMetaInfo;

public class DatabaseMetaUtils {
	/**
	 * Returns null for an unknown id. Any failure is printed and swallowed. If a step after
	 * construction throws, the meta is returned as configured up to that point.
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
					// Pool sizes are parsed as int, and a non-numeric value is caught below. All
					// other codes go into the connection properties unchanged.
					if (pro.getCode().compareTo("inital_pool_size") == 0) {
						meta.setInitialPoolSize(Integer.parseInt(pro.getValue()));
					} else if (pro.getCode().compareTo("maximum_pool_size") == 0) {
						meta.setMaximumPoolSize(Integer.parseInt(pro.getValue()));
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
