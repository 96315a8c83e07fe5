/*
 * Reads database connection records stored as DatabaseMetaInfo entities through HQL, and runs raw
 * SQL and JDBC metadata calls through an injected IBaseJdbcDao. Each entity lookup returns the
 * result of BeanCopyUtils.copyBean, not the queried object, and the list lookup calls
 * initDictionary on each copy. getCurrentDatabaseMetaData supplies the DatabaseMetaData that
 * getDatabaseUserName and getAllColumnsFromSynonym read from. The JDBC helper must be set through
 * its setter before any raw SQL or metadata method runs.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.IBaseJdbcDao;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.VSTable;
import visu.platform.base.bean.VSTableColumn;
import visu.platform.base.dao.IDatabaseMetaDao;
import visu.platform.base.entity.DatabaseMetaInfo;
import visu.platform.base.provider.annotation.CachePoint;
import visu.platform.base.support.StringUtil;
import visu.platform.support.BeanCopyUtils;

/**
 * 数据库元数据接口实现
 */
@Component("iDatabaseMetaDao")
public class DatabaseMetaDaoImpl extends BaseGenericDaoImpl<DatabaseMetaInfo, String> implements IDatabaseMetaDao {

	/**
	 * Assigned only by setiBaseJdbcDao; executeSelectSql, executeUpdateSql and
	 * getCurrentDatabaseMetaData use it without a null check.
	 */
	private IBaseJdbcDao iBaseJdbcDao;

	/**
	 * 根据ID获取数据库元信息
	 */
	@Override
	public DatabaseMetaInfo getDbMetaById(String id) {
		StringBuilder sb = new StringBuilder();
		sb.append(" select x");
		sb.append(" from DatabaseMetaInfo x");
		sb.append(" where x.id = ?");
		// The id is bound as the single positional parameter; when no row matches, null is
		// returned before any copy is made.
		Object obj = findUniqueByHql(sb.toString(), new Object[] { id });
		DatabaseMetaInfo dbmeta = (DatabaseMetaInfo) obj;
		if (dbmeta == null)
			return null;
		// 复制对象
		DatabaseMetaInfo target = (DatabaseMetaInfo) BeanCopyUtils.copyBean(dbmeta);
		return target;
	}

	@SuppressWarnings("unchecked")
	@Override
	@CachePoint
	public List<DatabaseMetaInfo> getAllDatabaseMetaInfos() {
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from DatabaseMetaInfo x");
		List<DatabaseMetaInfo> dis = findByHql(sb.toString());
		// initDictionary runs on the copies, so the returned list carries the initialized state,
		// not the queried entities.
		List<DatabaseMetaInfo> ls = (List) BeanCopyUtils.copyBean(dis);
		for (DatabaseMetaInfo databaseMetaInfo : ls) {
			databaseMetaInfo.initDictionary();
		}
		return ls;
	}

	@Override
	public DatabaseMetaInfo getLocaltionDbMeta() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select x");
		sb.append(" from DatabaseMetaInfo x");
		sb.append(" where x.localtion = ?");
		// Binds true to the localtion flag and returns the one flagged record, copied in the same
		// way as getDbMetaById.
		Object obj = findUniqueByHql(sb.toString(), new Object[] { true });
		DatabaseMetaInfo dbmeta = (DatabaseMetaInfo) obj;
		if (dbmeta == null)
			return null;
		// 复制对象
		DatabaseMetaInfo target = (DatabaseMetaInfo) BeanCopyUtils.copyBean(dbmeta);
		return target;
	}

	/**
	 * 执行SQL查询语句
	 * @param sql 要执行的SQL语句
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List executeSelectSql(String sql) {
		// The statement runs as given, with no parameters bound.
		return iBaseJdbcDao.queryForList(sql);
	}

	/**
	 * 执行更新(Update、Delete、Insert)SQL语句
	 * @param sql 要执行的SQL语句
	 */
	@Override
	public int executeUpdateSql(String sql) {
		return iBaseJdbcDao.update(sql);
	}
	
	@Override
	public DatabaseMetaData getCurrentDatabaseMetaData(){
		DatabaseMetaData meta = null ;
		try {
			
			// On either exception the trace is printed and null is returned, so callers must check
			// the result before passing it on.
			meta = iBaseJdbcDao.getCurrConnection().getMetaData();
		} catch (DataAccessException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return meta;
	}
	
	@Override
	public String getDatabaseUserName(DatabaseMetaData meta ){
		String user = null;
		try {
			// The product name must equal "Oracle" exactly; for any other database the result
			// stays null, and a SQLException also yields null.
			if(meta.getDatabaseProductName().equals("Oracle")){
				user = meta.getUserName();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	@Override
	public Map<String, VSTable> getAllColumnsFromSynonym(DatabaseMetaData meta,String synonymName){
		StringBuffer sql = new StringBuffer();
		// Column size comes from decode: data_precision when it is set, otherwise data_length, so
		// NUMBER(10,2) gives 10 and VARCHAR2(50) gives 50. Each row is keyed by the synonym name,
		// not the underlying table name.
		sql.append("select b.synonym_name as table_name, a.column_name, a.data_type as type_name, decode (a.data_precision, null, a.data_length, a.data_precision) as column_size, a.column_id AS ordinal_position from all_tab_columns a, syn b where a.owner = b.table_owner and a.table_name = b.table_name");
		// A null or blank synonymName adds no filter, so the columns of every synonym in syn are
		// returned.
		if(StringUtil.isNotNullOrTrimEmpty(synonymName)){
			sql.append(" and b.synonym_name = ?");
		}
		Map<String, VSTable> tables = new HashMap<String, VSTable>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		try {
			stm = meta.getConnection().prepareStatement(sql.toString());
			if(StringUtil.isNotNullOrTrimEmpty(synonymName)){
				stm.setString(1, synonymName);
			}
			rs = stm.executeQuery();
			// Rows with the same synonym name are grouped into one VSTable, whose column list
			// grows in row order.
			while(rs.next()){
				// TABLE_NAME
				String tableName = rs.getString("table_name");
				VSTable table = tables.get(tableName);
				if(table==null){
					table = new VSTable();
					tables.put(tableName, table);
					table.setName(tableName);
				}
				//将字段信息，全部放到一个VSTableColumn列表中
				VSTableColumn onecolumn = new VSTableColumn();
				onecolumn.setName(rs.getString("column_name"));
				onecolumn.setType(rs.getString("type_name"));
				onecolumn.setSize(rs.getInt("column_size"));
				onecolumn.setPosition(rs.getInt("ordinal_position"));
				table.getColumns().add(onecolumn);
			}
			// The finally block closes the result set and statement before this map is returned;
			// the connection taken from meta is left open for its owner.
			return tables;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (stm != null) stm.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a SQLException, so callers get null rather than a partial map.
		return null;
	}
	
	/**
	 * @param iBaseJdbcDao the iBaseJdbcDao to set
	 */
	@Autowired
	public void setiBaseJdbcDao(IBaseJdbcDao iBaseJdbcDao) {
		this.iBaseJdbcDao = iBaseJdbcDao;
	}
	
}
