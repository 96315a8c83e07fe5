/*
 * Writes rows into gather ("采集") tables and reads them back, using Hibernate native SQL for typed
 * reads and the injected IBaseJdbcDao for every write and delete. All write SQL is built by string
 * concatenation: table and column names go straight into the text, and the values are bound as
 * parameters. Fixed-column rows (GatherValue) and dynamic-column rows (GatherDataSet) are inserted
 * as one JDBC batch per call. Map-shaped rows (alarm data, VSDataset conversions) become one
 * statement per row. saveGather_Vals runs its statements in groups of 100 and returns a text
 * report instead of throwing when a group fails.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.components.cdmp.support.GenerateKeyUtil;
import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.core.common.PagedMap;
import com.techstar.framework.core.dao.IBaseJdbcDao;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;
import com.techstar.framework.core.dao.support.Page;
import com.techstar.framework.core.service.ServiceLocator;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Query;
import org.hibernate.lob.SerializableClob;
import org.hibernate.transform.ResultTransformer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IGatherValueDao;
import visu.platform.base.entity.GatherValue;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.support.CacheOperUtils;
import visu.platform.base.support.ConvertResultSupport;
import visu.platform.core.VSDataset;
import visu.platform.core.interactive.GatherColumnMeta;
import visu.platform.core.interactive.GatherDataSet;
import visu.platform.core.interactive.GatherRow;
import visu.platform.support.DateHelper;
import visu.platform.support.ReflectionUtils;

@Component("iGatherValueDao")
public class GatherValueDaoImpl extends BaseGenericDaoImpl<Object, String>
		implements IGatherValueDao {

	/**
	 * Setter-injected JDBC helper that every insert, update and delete in this class goes through;
	 * only queryGatherValues uses the inherited Hibernate session instead.
	 */
	private IBaseJdbcDao iBaseJdbcDao;

	@Autowired
	public void setiBaseJdbcDao(IBaseJdbcDao iBaseJdbcDao) {
		this.iBaseJdbcDao = iBaseJdbcDao;
	}

	/**
	 * Runs arbitrary native SQL and maps each result row to a new GatherValue by matching column
	 * aliases to the entity's declared field names, ignoring case; columns with no matching field
	 * are dropped silently.
	 */
	@Override
	public List<GatherValue> queryGatherValues(String sql) {
		Query query = createSQLQuery(sql);
		query.setResultTransformer(new ResultTransformer() {

			@Override
			public List transformList(List ls) {
				return ls;
			}

			@Override
			public Object transformTuple(Object[] values, String[] names) {
				GatherValue gatherValue = new GatherValue();
				for (int i = 0; i < names.length; i++) {
					// CLOB columns are read line by line into a String before assignment, so line
					// terminators are not kept (for example "a\nb" becomes "ab"); if reading fails
					// the stack trace is printed and the raw clob object is assigned instead.
					if (values[i] != null
							&& values[i] instanceof SerializableClob) {
						SerializableClob r = (SerializableClob) values[i];
						try {
							BufferedReader br = new BufferedReader(
									r.getCharacterStream());
							StringBuffer sb = new StringBuffer();
							String temp = null;
							while ((temp = br.readLine()) != null) {
								sb.append(temp);
							}
							br.close();
							values[i] = sb.toString();
						} catch (SQLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Only fields declared directly on GatherValue are searched, not inherited
					// ones; the first case-insensitive name match wins.
					Field[] fields = gatherValue.getClass()
							.getDeclaredFields();
					for (Field f : fields) {
						if (f.getName().equalsIgnoreCase(names[i])) {
							ReflectionUtils.setFieldValue(gatherValue,
									f.getName(), values[i]);
							break;
						}

					}
				}
				return gatherValue;
			}

		});
		List ls = query.list();
		return ls;
	}

	/**
	 * 保存采集表数据-动态列
	 * 
	 * @param tableName
	 * @param dataSet
	 */
	@Override
	public void saveGatherDataSet(String tableName, List<GatherDataSet> dataSet) {

		// Each data set gets its own insert and its own batch; data sets with no column metadata
		// are skipped, and an empty or null list does nothing.
		if (CollectionUtils.isNotEmpty(dataSet)) {
			for (GatherDataSet gatherDataSet : dataSet) {
				List<GatherColumnMeta> columns = gatherDataSet.getColumns();
				if (CollectionUtils.isEmpty(columns)) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				if (CollectionUtils.isNotEmpty(columns)) {
					sb.append("insert into ");
					sb.append(tableName);
					sb.append("(id,schemaid,gathertime,recordtime");
					// i starts at 4 for the fixed columns id, schemaid, gathertime and recordtime,
					// so the placeholder count is 4 plus the number of columns; for two columns a
					// and b this gives "insert into T(id,schemaid,gathertime,recordtime,a,b)
					// values (?,?,?,?,?,?)".
					int i = 4;
					for (GatherColumnMeta columnMeta : columns) {
						sb.append("," + columnMeta.getCode());
						i++;
					}
					sb.append(") values (");
					String valueStr = "";
					for (int j = 0; j < i; j++) {
						valueStr += "?,";
					}
					valueStr = valueStr.substring(0, valueStr.length() - 1);
					sb.append(valueStr + ")");
				}

				// The column count and schema id are captured for the batch setter; every row must
				// supply at least columnsSize values through getValueAt, in the same order as
				// getColumns().
				final int columnsSize = columns.size();
				final String schemaId = gatherDataSet.getSchemaId();
				final List<GatherRow> rows = gatherDataSet.getRows();
				int size = rows.size();
				iBaseJdbcDao.batchUpdate(sb.toString(),
						new BatchPreparedStatementSetter() {

							public int getBatchSize() {
								return size;
							}

							public void setValues(PreparedStatement prestatement,
									int z) throws SQLException {
								// Row z of the batch is bound here; each row gets a freshly
								// generated key, and both gathertime and recordtime are set to the
								// current clock, not to anything carried by the data set.
								GatherRow row = rows.get(z);
								String id = GenerateKeyUtil.gen32UID();
								prestatement.setString(1, id);
								prestatement.setString(2, schemaId);
								prestatement.setTimestamp(3, new Timestamp(
										System.currentTimeMillis()));
								prestatement.setTimestamp(4, new Timestamp(
										System.currentTimeMillis()));
								// Dynamic values start at parameter 5, right after the four fixed
								// columns, and are bound with setObject, so the JDBC driver picks
								// the SQL type.
								int y = 5;
								for (int i = 0; i < columnsSize; i++) {
									prestatement.setObject(y,
											row.getValueAt(i));
									y++;
								}
							}
						});
			}
		}
	}

	/**
	 * 保存采集表数据-固定列
	 * 
	 * @param tableName
	 * @param values
	 */
	@Override
	public void saveGatherValues(String tableName, final List<GatherValue> values) {
		// An empty or null list returns before any SQL is built.
		if (CollectionUtils.isEmpty(values)) {
			return;
		}
		GatherValue gatherValue = values.get(0);
		/**
		 * z_zxzt采集表
		 */
		if (tableName.toLowerCase().startsWith("z_zxzt")) {
			// Tables whose lower-cased name starts with "z_zxzt" use the wide layout: 4 fixed
			// columns, columnvalue1–20 and extendvalue, for 25 parameters in total. Every other
			// table takes the narrow layout in the else branch.
			StringBuilder sb = new StringBuilder();
			sb.append("insert into ");
			sb.append(tableName);
			sb.append("(id,schemaid,gathertime,recordtime,columnvalue1,columnvalue2,columnvalue3,columnvalue4,");
			sb.append(" columnvalue5,columnvalue6,columnvalue7,columnvalue8,columnvalue9,columnvalue10,columnvalue11,columnvalue12,");
			sb.append("columnvalue13,columnvalue14,columnvalue15,columnvalue16,columnvalue17,columnvalue18,columnvalue19,columnvalue20,extendvalue");
			sb.append(") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

			// All values go in one JDBC batch; each row gets a new generated id, and its own
			// schemaId is used, so one call can mix schemas.
			final int size = values.size();
			iBaseJdbcDao.batchUpdate(sb.toString(),
					new BatchPreparedStatementSetter() {

						public int getBatchSize() {
							return size;
						}

						public void setValues(PreparedStatement prestatement,
								int i) throws SQLException {
							GatherValue value = values.get(i);
							String id = GenerateKeyUtil.gen32UID();
							prestatement.setString(1, id);
							prestatement.setString(2, value.getSchemaId());
							prestatement.setTimestamp(3, value.getGathertime());
							// A missing recordtime falls back to the current time when the row is
							// bound, whereas gathertime is passed through as given, even if null.
							prestatement
									.setTimestamp(
											4,
											value.getRecordtime() == null ? new Timestamp(
													System.currentTimeMillis())
													: value.getRecordtime());
							prestatement.setString(5, value.getColumnvalue1());
							prestatement.setString(6, value.getColumnvalue2());
							prestatement.setString(7, value.getColumnvalue3());
							prestatement.setString(8, value.getColumnvalue4());
							prestatement.setString(9, value.getColumnvalue5());
							prestatement.setString(10, value.getColumnvalue6());
							prestatement.setString(11, value.getColumnvalue7());
							prestatement.setString(12, value.getColumnvalue8());
							prestatement.setString(13, value.getColumnvalue9());
							prestatement.setString(14, value.getColumnvalue10());
							prestatement.setString(15, value.getColumnvalue11());
							prestatement.setString(16, value.getColumnvalue12());
							prestatement.setString(17, value.getColumnvalue13());
							prestatement.setString(18, value.getColumnvalue14());
							prestatement.setString(19, value.getColumnvalue15());
							prestatement.setString(20, value.getColumnvalue16());
							prestatement.setString(21, value.getColumnvalue17());
							prestatement.setString(22, value.getColumnvalue18());
							prestatement.setString(23, value.getColumnvalue19());
							prestatement.setString(24, value.getColumnvalue20());
							prestatement.setString(25, value.getExtendvalue());
						}
					});
		} else {
			// Narrow layout: the 4 fixed columns, columnvalue1–10 and extendvalue, for 15
			// parameters, bound in the same order as the column list.
			StringBuilder sb = new StringBuilder();
			sb.append("insert into ");
			sb.append(tableName);
			sb.append("(id,schemaid,gathertime,recordtime,columnvalue1,columnvalue2,columnvalue3,columnvalue4,");
			sb.append(" columnvalue5,columnvalue6,columnvalue7,columnvalue8,columnvalue9,columnvalue10,extendvalue");
			sb.append(") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

			final int size = values.size();
			iBaseJdbcDao.batchUpdate(sb.toString(),
					new BatchPreparedStatementSetter() {

						public int getBatchSize() {
							return size;
						}

						public void setValues(PreparedStatement prestatement,
								int i) throws SQLException {
							GatherValue value = values.get(i);
							String id = GenerateKeyUtil.gen32UID();
							prestatement.setString(1, id);
							prestatement.setString(2, value.getSchemaId());
							prestatement.setTimestamp(3, value.getGathertime());
							prestatement
									.setTimestamp(
											4,
											value.getRecordtime() == null ? new Timestamp(
													System.currentTimeMillis())
													: value.getRecordtime());
							prestatement.setString(5, value.getColumnvalue1());
							prestatement.setString(6, value.getColumnvalue2());
							prestatement.setString(7, value.getColumnvalue3());
							prestatement.setString(8, value.getColumnvalue4());
							prestatement.setString(9, value.getColumnvalue5());
							prestatement.setString(10, value.getColumnvalue6());
							prestatement.setString(11, value.getColumnvalue7());
							prestatement.setString(12, value.getColumnvalue8());
							prestatement.setString(13, value.getColumnvalue9());
							prestatement.setString(14, value.getColumnvalue10());
							prestatement.setString(15, value.getExtendvalue());
						}
					});
		}

	}

	/**
	 * 更新警情数据专用方法
	 * 
	 * @param schemaId
	 * @param table
	 * @param updateStoreConCol
	 * @param alarmData
	 */

	@Override
	public void updateAlarmData(String schemaId, String table,
			List<String> updateStoreConCol,
			List<Map<String, Object>> alarmData) {

		// Issues one UPDATE per alarm row. Every map entry except gathertime goes into the SET
		// clause. The WHERE clause matches schemaid plus the first four column names in
		// updateStoreConCol, taking their values from the same row, so that list must hold at
		// least four names. For example, row {gathertime, a, b} with keys k1–k4 gives "update T
		// set a=?,b=? where schemaid=? and k1=? and k2=? and k3=? and k4=?".
		for (int i = 0; i < alarmData.size(); i++) {
			Map<String, Object> row = alarmData.get(i);
			StringBuffer update_sql = new StringBuffer("update ");
			update_sql.append(table);
			update_sql.append(" set ");
			final List<Object> values = new ArrayList<Object>();
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				String col = entry.getKey();
				// gathertime is compared case-insensitively and left out of the SET list, so the
				// stored value of that column is never overwritten here.
				if (col.equalsIgnoreCase("gathertime")) {
					continue;
				}
				Object value = entry.getValue();
				// 分隔符放在列前，跳过的列不会留下多余的逗号
				if (!values.isEmpty()) {
					update_sql.append(",");
				}
				values.add(value);
				update_sql.append(col + "=?");
			}
			// The order of values must match the placeholders: SET values first, in map iteration
			// order, then schemaId, then the four key values.
			update_sql.append(" where ");
			update_sql.append("schemaid=?");
			values.add(schemaId);
			update_sql.append(" and " + updateStoreConCol.get(0) + "=?");
			values.add(row.get(updateStoreConCol.get(0)));
			update_sql.append(" and " + updateStoreConCol.get(1) + "=?");
			values.add(row.get(updateStoreConCol.get(1)));

			update_sql.append(" and " + updateStoreConCol.get(2) + "=?");
			values.add(row.get(updateStoreConCol.get(2)));

			update_sql.append(" and " + updateStoreConCol.get(3) + "=?");
			values.add(row.get(updateStoreConCol.get(3)));

			System.out.println("sql==" + update_sql.toString());
			// Each row runs as its own statement, not a batch; the statement text is also printed
			// to standard output.
			iBaseJdbcDao.update(update_sql.toString(),
					new PreparedStatementSetter() {
						@Override
						public void setValues(PreparedStatement prestatement)
								throws SQLException {
							// 按文本绑定，与原先拼接到语句中的取值一致
							for (int k = 0; k < values.size(); k++) {
								prestatement.setString(k + 1,
										values.get(k) == null ? null : String.valueOf(values.get(k)));
							}
						}
					});
		}

	}

	@Override
	public void saveAlarmData(String schemaId, String table,
			List<Map<String, Object>> alarmData) {

		// Issues one INSERT per alarm row: a generated id, schemaId and the current time come
		// first, then every map entry in iteration order. The map is iterated twice, once for
		// column names and once for values, so the two lists stay aligned as long as the map is
		// not changed in between.
		for (int i = 0; i < alarmData.size(); i++) {
			Map<String, Object> row = alarmData.get(i);
			StringBuffer insert_sql = new StringBuffer("insert into ");
			insert_sql.append(table);
			insert_sql.append("(id,schemaid,recordtime,");
			// size counts the three fixed columns plus the row's entries; for a row with 2
			// entries, size is 5, giving "(id,schemaid,recordtime,c1,c2) values(?,?,?,?,?)".
			int size = row.entrySet().size() + 3;
			int j = 0;
			List<Object> values = new ArrayList<Object>();
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				j++;
				String col = entry.getKey();
				Object value = entry.getValue();

				values.add(value);
				// j runs from 1 to the entry count, so only the last entry closes the column list
				// with ")".
				if (j < size - 3) {
					insert_sql.append(col + ",");
				} else {
					insert_sql.append(col + ")");
				}
			}
			insert_sql.append(" values(");
			for (int k = 0; k < size; k++) {
				if (k < size - 1) {
					insert_sql.append("?,");
				} else {
					insert_sql.append("?)");
				}
			}
			System.out.println("sql==" + insert_sql.toString());

			iBaseJdbcDao.update(insert_sql.toString(),
					new PreparedStatementSetter() {
						@Override
						public void setValues(PreparedStatement prestatement)
								throws SQLException {
							// The three fixed parameters take positions 1–3, which is why map
							// values are bound from position 4 onward.
							String id = GenerateKeyUtil.gen32UID();
							prestatement.setString(1, id);
							prestatement.setString(2, schemaId);
							prestatement.setTimestamp(3, new Timestamp(System
									.currentTimeMillis()));
							// Each map value must be a Timestamp or a String, because anything
							// else is cast to String here.
							for (int i = 0; i < values.size(); i++) {
								Object value = values.get(i);
								if (value instanceof Timestamp) {
									prestatement.setTimestamp(i + 4,
											(Timestamp) value);
								} else {

									prestatement.setString(i + 4,
											(String) value);
								}
							}

						}
					});
		}
	}

	@Override
	public VSDataset queryGather_Vals(String schemaId, PageQuery pageQuery) {
		// The CRUD service is looked up by name from the ServiceLocator on every call; the page
		// query decides the table, filter and paging, and schemaId is used only to convert the
		// result.
		ICRUDService service = (ICRUDService) ServiceLocator.getInstance()
				.getService("iCRUDService");
		Page<PagedMap> page = service.queryObject(pageQuery);
		List<PagedMap> qRes = page.getResult();
		List<Map> queryresult = new ArrayList<Map>();
		for (int i = 0; i < qRes.size(); i++) {
			// Each PagedMap is unwrapped to its plain column map before ConvertResultSupport
			// builds the VSDataset.
			Map map = qRes.get(i).getPaged();
			queryresult.add(map);
		}
		VSDataset vsDataset = ConvertResultSupport.convertToVSDataset(
				queryresult, schemaId);
		return vsDataset;
	}

	@Override
	public String saveGather_Vals(String schemaId, VSDataset vsDataset) {
		// Converts the dataset to one column map per row and resolves the target table from the
		// cached schema definition, then delegates to the map-based overload; the returned text is
		// that overload's batch report.
		List<Map<String, Object>> storeDataSet = ConvertResultSupport
				.convertToStoreDataSet(schemaId, vsDataset);
		SchemaBaseInfo schemaBaseInfo = CacheOperUtils
				.getSchemaBaseInfoById(schemaId);
		String tab_name = schemaBaseInfo.getStoreDefinition().getTableName();
		return saveGather_Vals(tab_name, storeDataSet);
	}

	public String saveGather_Vals(String tab_name,
			List<Map<String, Object>> tab_vals) {
		// sql_lt and param_lt are parallel lists: entry n of each holds the statement and the
		// parameters for row n.
		List<String> sql_lt = new ArrayList<String>();
		List<List<Object>> param_lt = new ArrayList<List<Object>>();

		for (int i = 0; i < tab_vals.size(); i++) {
			Map<String, Object> col_val = tab_vals.get(i);
			Set<String> setCols = col_val.keySet();
			boolean update = false;
			StringBuffer sbSql = new StringBuffer();
			Iterator<String> colIt = setCols.iterator();
			List<String> cols = new ArrayList<String>();
			List<Object> vals = new ArrayList<Object>();
			String id = "";
			String idVal = "";
			while (colIt.hasNext()) {
				String col = colIt.next();
				// A column named "id" (any case) picks the statement type: a non-empty value means
				// update by that id, and an empty string means insert with a generated key. A row
				// with no id column is inserted without an id value. The id entry must not be
				// null, because equals is called on it.
				if (col.toLowerCase().equals("id")) {
					id = col;
					// For an update, the id is kept out of the SET list and held back for the
					// WHERE clause.
					if (!col_val.get(col).equals("")) {
						update = true;
						idVal = String.valueOf(col_val.get(col));
						continue;
					} else {
						// For an insert, the id column is added at the point where iteration
						// reaches it, so cols and vals stay in the same order whatever the map's
						// key order.
						update = false;
						cols.add(col);
						id = GenerateKeyUtil.gen32UID();
						idVal = id;
						vals.add(idVal);
						continue;
					}

				}

				// gathertime and recordtime must hold java.util.Date (or null) and are bound as
				// Timestamps; every other value is bound as its String.valueOf text, so the
				// private batchUpdate only ever sees Strings, Timestamps and nulls.
				if (col.toLowerCase().equals("gathertime")
						|| col.toLowerCase().equals("recordtime")) {
					Date date = (Date) col_val.get(col);
					cols.add(col);
					vals.add(date == null ? null : new Timestamp(date.getTime()));
				} else {
					cols.add(col);
					vals.add(col_val.get(col) == null ? null : String.valueOf(col_val.get(col)));
				}

			}
			// Example: {ID:"abc", name:5} gives "update T set name=? where ID=?" with ["5","abc"].
			// {id:"", name:5} gives "insert into T(id,name) values(?,?)" with [generated key,"5"].
			if (update) {

				sbSql.append("update " + tab_name + " set ");
				for (int j = 0; j < cols.size(); j++) {

					if (j < cols.size() - 1) {
						sbSql.append(cols.get(j) + "=?,");
					} else {
						sbSql.append(cols.get(j) + "=?");
					}
				}
				// The id value is appended last, matching the single WHERE placeholder after all
				// SET placeholders.
				sbSql.append(" where " + id + "=?");
				vals.add(idVal);
				sql_lt.add(sbSql.toString());
				param_lt.add(vals);
			} else {
				sbSql.append("insert into " + tab_name + "(");
				for (int j = 0; j < cols.size(); j++) {

					if (j < cols.size() - 1) {
						sbSql.append(cols.get(j) + ",");
					} else {
						sbSql.append(cols.get(j) + ")");
					}
				}
				sbSql.append(" values(");
				for (int j = 0; j < vals.size(); j++) {

					if (j < vals.size() - 1) {
						sbSql.append("?,");
					} else {
						sbSql.append("?)");
					}
				}
				sql_lt.add(sbSql.toString());
				param_lt.add(vals);
			}
		}

		// Statements run in groups of 100, and the method returns the progress and error report
		// instead of throwing.
		return batchUpdate(sql_lt, param_lt, 100);
	}

	/**
	 * Runs the statements one by one in groups of singleNum, which must be positive. The group
	 * count uses ceiling division: 250 statements with singleNum 100 give 3 groups of 100, 100 and
	 * 50. An empty list gives zero groups, and the report then holds only its header.
	 */
	private String batchUpdate(List<String> sqls, List<List<Object>> params,
			int singleNum) {
		int countNum = sqls.size(); // 需要同步的总数据量

		int batchCountNum = countNum % singleNum == 0 ? countNum / singleNum
				: countNum / singleNum + 1;// 分批次数量

		StringBuffer sb = new StringBuffer();
		sb.append("本次操作共需要同步数据库" + countNum + "条记录,分为" + batchCountNum
				+ "次处理,每次更新" + singleNum + "条记录。\n");
		for (int i = 0; i < batchCountNum; i++) {
			sb.append("执行批次信息:\n");
			// to is capped at countNum so that the last group stops at the end of the list.
			int from = singleNum * i;
			int to = Math.min(from + singleNum, countNum);
			try {
				System.out.println("第" + i + "次");
				// The first failing statement ends its group. The catch records the cause's
				// message, or the exception's own message if there is no cause, and moves on, so
				// later groups still run.
				for (int j = from; j < to; j++) {
					final List<Object> values = params.get(j);
					iBaseJdbcDao.update(sqls.get(j),
							new PreparedStatementSetter() {
								@Override
								public void setValues(PreparedStatement prestatement)
										throws SQLException {
									for (int k = 0; k < values.size(); k++) {
										Object value = values.get(k);
										// A null value is bound through setTimestamp with null,
										// which sends SQL NULL; any other value that is not a
										// Timestamp must be a String.
										if (value == null || value instanceof Timestamp) {
											prestatement.setTimestamp(k + 1,
													(Timestamp) value);
										} else {
											prestatement.setString(k + 1,
													(String) value);
										}
									}
								}
							});
				}
				sb.append("第" + (i + 1) + "批数据同步数据库成功,更新"
						+ (to - from) + "条记录;\n");
			} catch (Exception e) {
				sb.append("第" + (i + 1) + "批数据同步数据库失败,原因:"
						+ (e.getCause() != null ? e.getCause() : e).getMessage() + "\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Same grouping and report as the private overload, but these statements are complete SQL
	 * texts with no parameters. Each group is sent as one JDBC batch of singleNum statements at
	 * most, so a failure is reported per group rather than per statement.
	 */
	public String batchUpdate(List<String> sqls, int singleNum) {
		int countNum = sqls.size(); // 需要同步的总数据量

		int batchCountNum = countNum % singleNum == 0 ? countNum / singleNum
				: countNum / singleNum + 1;// 分批次数量

		StringBuffer sb = new StringBuffer();
		sb.append("本次操作共需要同步数据库" + countNum + "条记录,分为" + batchCountNum
				+ "次处理,每次更新" + singleNum + "条记录。\n");
		// 开始分解sql，放入列表
		List<List<String>> countbatchSqls = new ArrayList<List<String>>();
		// 分装多个批次sql
		for (int i = 0; i < batchCountNum; i++) {
			List<String> batchSqls = new ArrayList<String>();
			// The j < countNum guard trims the last group; for 5 statements and singleNum 2, the
			// groups are [0,1], [2,3] and [4].
			for (int j = singleNum * i; j < singleNum * (i + 1); j++) {
				if (j < countNum) {
					batchSqls.add(sqls.get(j));
				}
			}
			countbatchSqls.add(batchSqls);

		}
		// 开始执行数据同步操作
		for (int i = 0; i < countbatchSqls.size(); i++) {
			// 执行具体的分批信息
			sb.append("执行批次信息:\n");
			String[] batchSqls = new String[countbatchSqls.get(i).size()];
			batchSqls = countbatchSqls.get(i).toArray(batchSqls);
			try {
				System.out.println("第" + i + "次");
				// On success, the report counts the statements sent in this group, not the rows
				// the database affected.
				iBaseJdbcDao.batchUpdate(batchSqls);
				sb.append("第" + (i + 1) + "批数据同步数据库成功,更新"
						+ batchSqls.length + "条记录;\n");
			} catch (Exception e) {
				sb.append("第" + (i + 1) + "批数据同步数据库失败,原因:"
						+ (e.getCause() != null ? e.getCause() : e).getMessage() + "\n");
			}
		}

		return sb.toString();
	}

	@Override
	public void deleteGather_Vals(String tab_name, final List<String> tab_ids) {
		// An empty or null id list returns without touching the database; otherwise each id
		// becomes one entry in a single delete batch.
		if (CollectionUtils.isEmpty(tab_ids)) {
			return;
		}
		String sql = "delete from " + tab_name + " where id=?";
		iBaseJdbcDao.batchUpdate(sql, new BatchPreparedStatementSetter() {

			public int getBatchSize() {
				return tab_ids.size();
			}

			public void setValues(PreparedStatement prestatement, int i)
					throws SQLException {
				prestatement.setString(1, tab_ids.get(i));
			}
		});
	}

	@Override
	public void deleteGatherValueBySchemaId(String tableName, final String schemaId) {
		// Deletes every row of the table that belongs to the schema in one statement; the table
		// name goes into the SQL text, while schemaId is bound as a parameter.
		String sql = "delete from " + tableName + " where schemaid=?";
		iBaseJdbcDao.update(sql, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement prestatement)
					throws SQLException {
				prestatement.setString(1, schemaId);
			}
		});
	}
}
