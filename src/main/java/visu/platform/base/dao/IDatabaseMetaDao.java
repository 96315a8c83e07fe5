package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.sql.DatabaseMetaData;
import java.util.List;
import java.util.Map;

import visu.platform.base.bean.VSTable;
import visu.platform.base.entity.DatabaseMetaInfo;

public interface IDatabaseMetaDao extends IBaseGenericDao<DatabaseMetaInfo, String> {

	/**
	 * Returns one metadata record by id. getAllDatabaseMetaInfos returns every record.
	 */
	DatabaseMetaInfo getDbMetaById(String id);

	List<DatabaseMetaInfo> getAllDatabaseMetaInfos();

	DatabaseMetaInfo getLocaltionDbMeta();

	/**
	 * Runs the SQL text as given. The caller builds it, and rows come back as a raw List.
	 */
	List executeSelectSql(String sql);

	int executeUpdateSql(String sql);
	
	/**
	 * 获取当前数据库的源数据信息
	 * @return 当前数据库的源数据信息
	 */
	DatabaseMetaData getCurrentDatabaseMetaData();
	
	/**
	 * 获取当前数据库的用户名
	 * @param metaData 指定关系型数据库
	 * @return 用户名
	 */
	String getDatabaseUserName(DatabaseMetaData metaData);
	
	/**
	 * 获取同义词中的字段
	 * @param metaData 指定关系型数据库
	 * @param schemaName SCHEMA_NAME
	 * @return 所有同义词中的字段名
	 */
	Map<String, VSTable> getAllColumnsFromSynonym(DatabaseMetaData metaData, String schemaName);
}
