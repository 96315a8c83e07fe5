/*
 * Runs SQL against a database whose metadata is looked up by id through
 * DatabaseMetaUtils.getDbMetaInfo. Each public query method builds a fresh Database, connects,
 * performs one operation and disconnects in a finally block, but only if a connection was
 * obtained. DatabaseException and other failures are rethrown as RuntimeException. queryForList
 * returns the rows as maps. getColumnMetaInfos reads only the field metadata of a query and turns
 * it into VSColumn definitions.
 */
package visu.platform.base.support;

import com.techstar.framework.components.cdmp.core.RowMeta;
import com.techstar.framework.components.cdmp.resource.database.Database;
import com.techstar.framework.components.cdmp.resource.database.DatabaseException;
import com.techstar.framework.components.cdmp.resource.database.DatabaseMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import visu.platform.core.VSColumn;

public class DatabaseSupport {

	public static List<Map> queryForList(String metaId, String sql) {
		Database database = createDatabase(metaId);
		List<Map> result = null;
		try {
			// An unknown metaId makes createDatabase return null, so this call then fails with
			// NullPointerException.
			database.connect();
			result = database.queryForList(sql);
		} catch (DatabaseException e) {
			throw new RuntimeException(e);
		} finally {
			// A disconnect that fails throws from the finally block, which replaces any result or
			// earlier exception with a RuntimeException.
			if (database.getConnection() != null) {
				try {
					database.disconnect();
				} catch (DatabaseException e) {
					throw new RuntimeException("SQL查询数据出现异常:", e);
				}
			}
		}
		return result;
	}

	private static Database createDatabase(String metaId) {
		Database database = null;
		DatabaseMeta meta = DatabaseMetaUtils.getDbMetaInfo(metaId);
		if (meta == null) {
			return null;
		}
		database = new Database(meta);
		return database;
	}

	public static Database getDatabase(String metaId) {
		return createDatabase(metaId);
	}

	public static List<VSColumn> getColumnMetaInfos(String sql, String metaId) {
		List<VSColumn> columns = new ArrayList<VSColumn>();
		Database db = createDatabase(metaId);
		try {
			db.connect();
			// connect may leave the connection null without throwing, so this check turns that
			// case into an error that names the URL. Because the check sits inside the try, the
			// catch below wraps it again.
			if (db.getConnection() == null) {
				throw new RuntimeException("数据库连接失败:【" + db.getMeta().getURL() + "】");
			}
			RowMeta rowMeta = db.getSQLQueryFields(sql);
			for (int i = 0; i < rowMeta.size(); i++) {
				VSColumn meta = new VSColumn();
				meta.setColumnNum(i);
				meta.setDataTypeAsInt(rowMeta.getValueMeta(i).getType());
				meta.setLength(rowMeta.getValueMeta(i).getLength());
				meta.setName(rowMeta.getValueMeta(i).getName());
				meta.setCode(meta.getName());
				// Every column derived from SQL is marked Normal.
				meta.setColumnType("Normal");
				columns.add(meta);
			}
		} catch (Throwable e) {
			throw new RuntimeException("SQL方式获取列定义信息出现异常:", e);
		} finally {
			if (db.getConnection() != null) {
				try {
					db.disconnect();
				} catch (DatabaseException e) {
					throw new RuntimeException("SQL方式获取列定义信息出现异常:", e);
				}
			}

		}
		return columns;
	}
}
