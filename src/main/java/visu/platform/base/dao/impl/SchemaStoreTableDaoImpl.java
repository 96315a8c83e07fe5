/*
 * Creates, alters, drops and reconciles dynamically defined storage tables, keeping three records
 * in step: the physical table, a row in visu_schema_table_info written through
 * ISchemaTableInfoDao, and a dictionary item under the Std_StoreDefTable type. Every physical step
 * takes the dbdata Database, falls back to the current one, and pairs connect with disconnect in
 * try/finally. Registry and dictionary writes happen only after the physical step returns without
 * a DatabaseException, and each dictionary change ends with SysDicFactory.reload(). Dropping takes
 * two calls for a table: the first only sets physicflag to '1', and a later call drops the table
 * and deletes its registry, index and dictionary rows. isochrOperate repairs tables that exist
 * physically but are known to only one of the dictionary or the registry.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.components.cdmp.core.Constraint;
import com.techstar.framework.components.cdmp.core.ValueMeta;
import com.techstar.framework.components.cdmp.resource.database.Database;
import com.techstar.framework.components.cdmp.resource.database.DatabaseException;
import com.techstar.framework.components.cdmp.support.GenerateKeyUtil;
import com.techstar.framework.components.dictionary.SysDicFactory;
import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.components.dictionary.entity.SysDicType;
import com.techstar.framework.core.dao.IBaseJdbcDao;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISchemaStoreTableDao;
import visu.platform.base.dao.ISchemaTableColumnDao;
import visu.platform.base.dao.ISchemaTableInfoDao;
import visu.platform.base.dao.ISysDicItemDao;
import visu.platform.base.dao.ISysDicTypeDao;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.TableColumn;
import visu.platform.support.DataBaseUtils;

@Component("iSchemaStoreTableDao")

public class SchemaStoreTableDaoImpl extends BaseGenericDaoImpl<Object,String> implements ISchemaStoreTableDao {

	/**
	 * Registry table name shared by every SQL string below, so the drop and reconcile queries all
	 * address the same registry.
	 */
	private static final String schemaTableInfo_Tab="visu_schema_table_info";
	//存储定时表在jhop_dic_info内的字典类型id
	private static final String schemaStoreTableDicTypeId="48484a2730b1703c0130b5651e9a001e";
	//存储定时表在jhop_dic_info内的字典类型英文名
	private static final String schemaStoreTableDicTypeEname="Std_StoreDefTable";
	//表的索引登记，须在表信息之前删除
	private static final String delSchemaTableIndex="delete from visu_schema_table_index where tableid in (select id from "+schemaTableInfo_Tab+" where lower(name) = ?)";
	
	/**
	 * Used only by isochrOperate, to read column metadata from a physical table.
	 */
	private IBaseJdbcDao iBaseJdbcDao;
	private ISchemaTableInfoDao iSchemaTableInfoDao;
	private ISysDicItemDao iSysDicItemDao;
	private ISysDicTypeDao iVisuSysDicTypeDao;
	private ISchemaTableColumnDao iSchemaTableColumnDao;

	@Autowired
	public void setiBaseJdbcDao(IBaseJdbcDao iBaseJdbcDao) {
		this.iBaseJdbcDao = iBaseJdbcDao;
	}
	
	@Autowired
	public void setiSchemaTableColumnDao(ISchemaTableColumnDao iSchemaTableColumnDao) {
		this.iSchemaTableColumnDao = iSchemaTableColumnDao;
	}

	@Autowired
	public void setiSchemaTableInfoDao(ISchemaTableInfoDao iSchemaTableInfoDao) {
		this.iSchemaTableInfoDao = iSchemaTableInfoDao;
	}
	@Autowired
	public void setiSysDicItemDao(ISysDicItemDao iSysDicItemDao) {
		this.iSysDicItemDao = iSysDicItemDao;
	}
	/**
	 * The qualifier selects the dictionary-type DAO bean named iVisuSysDicTypeDao.
	 */
	@Autowired
	public void setiVisuSysDicTypeDao(@Qualifier("iVisuSysDicTypeDao")
		ISysDicTypeDao iSysDicTypeDao) {
		this.iVisuSysDicTypeDao = iSysDicTypeDao;
	}
	
	/**
	 * Older layout, sized by columnValueNum. An entry with a null id gets a new table if none
	 * exists: id, schemaid, gathertime, recordtime, then columnvalue1..N, then extendvalue; with
	 * columnValueNum 3 that is 8 columns. An entry with an id gets columns for any increase in
	 * columnValueNum. Returns the ids handled; null input gives null.
	 */
	@Override
	public List<String> creat_SchemaStoreTable(List<SchemaTableInfo> schemaTableInfos) {
		if(schemaTableInfos==null)
			return null;
		// Prefers the dbdata database and uses the current database only when none is configured.
		Database database = DataBaseUtils.getDbdataDatabase();
		if(null == database){
			database = DataBaseUtils.getCurrDatabase();
		}
		List<String> ids=new ArrayList<String>();

		for(int i=0;i<schemaTableInfos.size();i++){
			SchemaTableInfo schemaTableInfo=schemaTableInfos.get(i);
		
			if(schemaTableInfo.getId()==null){
				try {
					// When the table already exists, nothing is created or registered and no id is
					// returned, so the result can be shorter than the input.
					if(!DataBaseUtils.isDBExist(schemaTableInfo.getName())){
						List<ValueMeta> valueMetas=new ArrayList<ValueMeta>();
						ValueMeta valueMeta1=new ValueMeta("id",2,50,Constraint.CONSTRAINT_PK);
						ValueMeta valueMeta2=new ValueMeta("schemaid",2,50,Constraint.CONSTRAINT_NULL);
						ValueMeta valueMeta3=new ValueMeta("gathertime",4,6,Constraint.CONSTRAINT_NULL);
						ValueMeta valueMeta4=new ValueMeta("recordtime",4,6,Constraint.CONSTRAINT_NULL);
						valueMetas.add(valueMeta1);
						valueMetas.add(valueMeta2);
						valueMetas.add(valueMeta3);
						valueMetas.add(valueMeta4);
						//根据定时表列值的个数 创建列值
						for(int j=0;j<schemaTableInfos.get(i).getColumnValueNum();j++){
							// Names are numbered from 1, so N value columns are columnvalue1 to
							// columnvalueN.
							ValueMeta valueMeta=new ValueMeta("columnvalue"+(j+1),2,128,Constraint.CONSTRAINT_NULL);
							valueMetas.add(valueMeta);
						}
						ValueMeta valueMeta5=new ValueMeta("extendvalue",2,9999999,Constraint.CONSTRAINT_NULL);
						valueMetas.add(valueMeta5);
						database.connect();
						try {
							database.createTable(schemaTableInfo.getName().toLowerCase(), valueMetas);
						} finally {
							database.disconnect();
						}
						
						// physicflag false means "not marked for deletion", the state the drop
						// methods test before dropping anything.
						schemaTableInfo.setCreated(true);
						schemaTableInfo.setPhysicflag(false);
						//全局表信息  id放入返回。
						String id=(String) iSchemaTableInfoDao.save(schemaTableInfo);
						//也需要将新建的存储表设置到字典中。
						SysDicType sysDicType=iVisuSysDicTypeDao.getSysDicTypeByEname(schemaStoreTableDicTypeEname);
						// The new dictionary item is ordered after the current highest order
						// number for this type.
						long maxNo=iSysDicItemDao.getSysDicItemMaxNo(schemaStoreTableDicTypeEname);
						SysDicItem sysDicItem=new SysDicItem();
						sysDicItem.setName(schemaTableInfo.getName().toLowerCase());
						sysDicItem.setCode(schemaTableInfo.getName().toLowerCase());
						sysDicItem.setSysdictype(sysDicType);
						sysDicItem.setOrderno(maxNo+1);
						iSysDicItemDao.save(sysDicItem);
						// Writes the pending registry and dictionary inserts to the database
						// before the dictionary cache is reloaded.
						getCurrentSession().flush();
						//数据字典重新装载
						SysDicFactory.reload();
						ids.add(id);
					}
				} catch (DatabaseException e) {
					e.printStackTrace();
					// A create failure ends the whole call: later entries are not processed and
					// only the ids gathered so far are returned.
					return ids;
				}
			}
			else{
				SchemaTableInfo oldSchemaTableInfo=(SchemaTableInfo) iSchemaTableInfoDao.get(schemaTableInfo.getId());
				int oldColumnvalue=oldSchemaTableInfo.getColumnValueNum();
				// Columns are only ever added. Old 2 and new 5 adds columnvalue3, columnvalue4 and
				// columnvalue5. A new count at or below the old one adds nothing, but the registry
				// row is still saved.
				int appAddNum=schemaTableInfo.getColumnValueNum()-oldColumnvalue;
				try {
					database.connect();
					try {
						for(int j=0;j<appAddNum;j++){
							ValueMeta valueMeta=new ValueMeta("columnvalue"+(oldColumnvalue+j+1),2,128);
							database.addTableColumn(schemaTableInfos.get(i).getName(), valueMeta);
						}
					} finally {
						database.disconnect();
					}
					//清空会话，避免与上面读取的旧对象冲突
					getCurrentSession().clear();
					iSchemaTableInfoDao.saveOrUpdate(schemaTableInfo);
					ids.add(schemaTableInfo.getId());
				}
				catch (DatabaseException e) {
					// On an alter failure this entry's id is left out and its registry row is not
					// updated, but the loop goes on.
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		}
		return ids;
	}
	
	/**
	 * Newer layout, driven by each entry's TableColumn list, with three physical tables per entry.
	 * If the name is non-empty and no such table exists, the tables are created and registered.
	 * Otherwise, if the entry has an id, missing columns are added. Entries that match neither
	 * case are skipped. Empty or null input returns null.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public List<String> creatSchemaStoreTable(List<SchemaTableInfo> schemaTableInfos) {
		if(CollectionUtils.isEmpty(schemaTableInfos)){
			return null;
		}
		Database database = DataBaseUtils.getDbdataDatabase();
		if(null == database){
			database = DataBaseUtils.getCurrDatabase();
		}
		List<String> ids=new ArrayList<String>();

		for(int i=0;i<schemaTableInfos.size();i++){
			SchemaTableInfo schemaTableInfo=schemaTableInfos.get(i);
			String tablename = schemaTableInfo.getName();
			// This test runs before the id test, so an entry whose id is set but whose table is
			// missing is created and registered again.
			if(StringUtils.isNotEmpty(tablename) && !DataBaseUtils.isDBExist(tablename)){
				try {
					//通过定时表属性设置的字段与常用列，来创建存储表、临时表和异常表的列。
					List<TableColumn> tableColumns = new ArrayList<TableColumn>(schemaTableInfo.getTableColumns());
					List<ValueMeta> valueMetas=new ArrayList<ValueMeta>();
					List<ValueMeta> valueMetasTemp=new ArrayList<ValueMeta>();//gatherTemp 临时表列信息
					List<ValueMeta> valueMetasException=new ArrayList<ValueMeta>();//Exception 临时表列信息
					
					//特别注意：可以是任意设置，但是全局一定要保证 不能重名
					ValueMeta valueMeta1=new ValueMeta("id",2,50,Constraint.CONSTRAINT_PK);
					ValueMeta valueMeta2=new ValueMeta("schemaid",2,50,Constraint.CONSTRAINT_NULL);
					ValueMeta valueMeta3=new ValueMeta("gathertime",4,6,Constraint.CONSTRAINT_NULL);
					ValueMeta valueMeta4=new ValueMeta("recordtime",4,6,Constraint.CONSTRAINT_NULL);
					//周期性任务id 列名timertaskid 长度：50
					ValueMeta valueMeta5=new ValueMeta("timertaskid",2,50,Constraint.CONSTRAINT_NULL);
					//md5 长度：50
					ValueMeta valueMeta6=new ValueMeta("md5",2,50,Constraint.CONSTRAINT_NULL);
					// batch 批次
					ValueMeta valueMeta7=new ValueMeta("batch",6,6,Constraint.CONSTRAINT_NULL);
					
					// The store table gets only the four base columns. The _gatherTemp table also
					// gets timertaskid, md5 and batch. The _GatherException table gets timertaskid
					// and md5 but no batch.
					valueMetas.add(valueMeta1);
					valueMetas.add(valueMeta2);
					valueMetas.add(valueMeta3);
					valueMetas.add(valueMeta4);
					
					valueMetasTemp.add(valueMeta1);
					valueMetasTemp.add(valueMeta2);
					valueMetasTemp.add(valueMeta3);
					valueMetasTemp.add(valueMeta4);
					valueMetasTemp.add(valueMeta5);
					valueMetasTemp.add(valueMeta6);
					valueMetasTemp.add(valueMeta7);
					
					valueMetasException.add(valueMeta1);
					valueMetasException.add(valueMeta2);
					valueMetasException.add(valueMeta3);
					valueMetasException.add(valueMeta4);
					valueMetasException.add(valueMeta5);
					valueMetasException.add(valueMeta6);
					
					if(CollectionUtils.isNotEmpty(tableColumns)){
						for(TableColumn tableColumn : tableColumns){
							// User columns follow the fixed ones in all three tables, and one
							// ValueMeta instance is shared by the three lists.
							ValueMeta valueMeta=new ValueMeta(tableColumn.getName(),tableColumn.getType(),tableColumn.getLength(),Constraint.CONSTRAINT_NULL);
							valueMetas.add(valueMeta);
							valueMetasTemp.add(valueMeta);
							valueMetasException.add(valueMeta);
						}
					}
					
					database.connect();
					try {
						// All three creates run on one connection. A DatabaseException from any of
						// them skips registration and ends the call, as in the older method.
						database.createTable(tablename.toLowerCase(), valueMetas);
						database.createTable((tablename+"_gatherTemp").toLowerCase(), valueMetasTemp);//创建临时表
						database.createTable((tablename+"_GatherException").toLowerCase(), valueMetasException);//创建异常表
					} finally {
						database.disconnect();
					}
					
					schemaTableInfo.setCreated(true);
					schemaTableInfo.setPhysicflag(false);
					//全局表信息  id放入返回。
					String id=(String) iSchemaTableInfoDao.save(schemaTableInfo);
					//也需要将新建的存储表设置到字典中。
					SysDicType sysDicType=iVisuSysDicTypeDao.getSysDicTypeByEname(schemaStoreTableDicTypeEname);
					long maxNo=iSysDicItemDao.getSysDicItemMaxNo(schemaStoreTableDicTypeEname);
					SysDicItem sysDicItem=new SysDicItem();
					sysDicItem.setName(schemaTableInfo.getName().toLowerCase());
					sysDicItem.setCode(schemaTableInfo.getName().toLowerCase());
					sysDicItem.setSysdictype(sysDicType);
					sysDicItem.setOrderno(maxNo+1);
					iSysDicItemDao.save(sysDicItem);
					
					SysDicFactory.reload();
					ids.add(id);
				} catch (DatabaseException e) {
					e.printStackTrace();
					return ids;
				}
			}else if(schemaTableInfo.getId() != null){
				try {
					SchemaTableInfo oldSchemaTableInfo=(SchemaTableInfo) iSchemaTableInfoDao.get(schemaTableInfo.getId());
					// Old and new columns are compared by name only, so a changed type or length
					// on an existing column is not applied to the physical tables.
					List<TableColumn> oldTableColumns = new ArrayList<TableColumn>(oldSchemaTableInfo.getTableColumns());
					List<TableColumn> newTableColumns = new ArrayList<TableColumn>(schemaTableInfo.getTableColumns());
					
					if(CollectionUtils.isNotEmpty(newTableColumns)){
						database.connect();
						try {
							for(TableColumn tableColumn : newTableColumns){
								String tableColumnName = tableColumn.getName();
								//只添加旧表中不存在的列
								boolean exists = false;
								for(TableColumn oldTableColumn : oldTableColumns){
									if(tableColumnName.equals(oldTableColumn.getName())){
										exists = true;
										break;
									}
								}
								if(!exists){
									ValueMeta valueMeta=new ValueMeta(tableColumn.getName(),tableColumn.getType(),tableColumn.getLength(),Constraint.CONSTRAINT_NULL);
									// Each missing column is added to the store, _gatherTemp and
									// _GatherException tables alike.
									database.addTableColumn(tablename.toUpperCase(), valueMeta);
									database.addTableColumn((tablename+"_gatherTemp").toUpperCase(), valueMeta);
									database.addTableColumn((tablename+"_GatherException").toUpperCase(), valueMeta);
								}
							}
						} finally {
							database.disconnect();
						}
						// Detaches the oldSchemaTableInfo loaded above so that saveOrUpdate does
						// not clash with it in the session.
						getCurrentSession().clear();
						iSchemaTableInfoDao.saveOrUpdate(schemaTableInfo);
					}
					// The id is returned even when the new column list is empty; in that case the
					// registry row is not re-saved.
					ids.add(schemaTableInfo.getId());
				}catch (DatabaseException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}	
		}
		return ids;
	}

	/**
	 * Handles the names one at a time and returns one Boolean per name, in order. An unmarked
	 * table is only marked (true). A marked table is dropped with its two companion tables and its
	 * registry, column, index and dictionary rows are deleted (true if the drop succeeded, else
	 * false).
	 */
	@Override
	@SuppressWarnings("deprecation")
	public List<Boolean> dropSchemaStoreTable(List<String> tabNames) {
		List<Boolean> isDrop = new ArrayList<Boolean>();
		
		for (int i = 0; i < tabNames.size(); i++) {
			boolean physicflag = false;
			
			Object result = createSQLQuery(
					"select physicflag from "+schemaTableInfo_Tab+" where lower(name)=?")
					.setParameter(0, tabNames.get(i).toLowerCase()).uniqueResult();
			// The flag may come back as a Character or a Boolean. Any other result, including null
			// when no registry row matches, counts as unmarked. The later update then matches no
			// rows, yet true is still recorded.
			if(result instanceof Character){
				char physicflag_char = (Character)result;
				physicflag = physicflag_char == '1';
			}
			else if (result instanceof Boolean){
				physicflag = (Boolean)result;
			}
			
			if (physicflag) {
				// 已标记删除，物理删除表
				Database database =  DataBaseUtils.getDbdataDatabase();
				if(null == database){
					database = DataBaseUtils.getCurrDatabase();
				}
				boolean isDropsuc = false;
				try {
					database.connect();
					
					// The companion tables are dropped only after the main drop reports success,
					// and their own results are ignored.
					isDropsuc = database.dropTable(tabNames.get(i));
					if (isDropsuc) {
						database.dropTable(tabNames.get(i)+"_gatherTemp");
						database.dropTable(tabNames.get(i)+"_GatherException");
					}
				} catch (DatabaseException e) {
					e.printStackTrace();
				}finally{
					try {
						database.disconnect();
					} catch (DatabaseException e) {
						e.printStackTrace();
					}
				}
				// Registry rows are deleted only after a successful physical drop, so a failed
				// drop leaves the table marked and the next call retries it.
				if (isDropsuc) {
					
					
					String tabName = tabNames.get(i).toLowerCase();
					String delSchemaStoreTableInfo = "delete from "+schemaTableInfo_Tab+" where lower(name)=?";
					
					String delSchemaTableColumn = "delete from visu_schema_table_column  where tableid in (select id from "+schemaTableInfo_Tab+" where lower(name) = ?)";	
					// The dictionary type id is written into the SQL, while the table code is
					// bound and compared in lower case.
					String delDicStoreTableInfo = "delete from jhop_dic_info where typeid='"+schemaStoreTableDicTypeId+"' and lower(code)=?";
					// Column and index rows are deleted first because both deletes find their
					// tableid through a subquery on the info row; deleting the info row first
					// would leave them unmatched.
					createSQLQuery(delSchemaTableColumn).setParameter(0, tabName).executeUpdate();
					createSQLQuery(delSchemaTableIndex).setParameter(0, tabName).executeUpdate();
					createSQLQuery(delSchemaStoreTableInfo).setParameter(0, tabName).executeUpdate();
					createSQLQuery(delDicStoreTableInfo).setParameter(0, tabName).executeUpdate();
					
					SysDicFactory.reload();
					isDrop.add(true);
				} else {
					isDrop.add(false);
				}
			} else {
				String uoSql_StoreTableInfo = "update "+schemaTableInfo_Tab+" set physicflag='1' where lower(name)=?";
				createSQLQuery(uoSql_StoreTableInfo).setParameter(0, tabNames.get(i).toLowerCase()).executeUpdate();
				
				isDrop.add(true);
			}
		}
		return isDrop;
	}

	/**
	 * Same two-step mark-then-drop as dropSchemaStoreTable, except that only the main table is
	 * dropped and visu_schema_table_column rows are not deleted.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public List<Boolean> drop_SchemaStoreTable(List<String> tabNames) {
		List<Boolean> isDrop = new ArrayList<Boolean>();
		
		for (int i = 0; i < tabNames.size(); i++) {
			boolean physicflag = false;
			
			Object result = createSQLQuery(
					"select physicflag from "+schemaTableInfo_Tab+" where lower(name)=?")
					.setParameter(0, tabNames.get(i).toLowerCase()).uniqueResult();
			if(result instanceof Character){
				char physicflag_char = (Character)result;
				physicflag = physicflag_char == '1';
			}
			else if (result instanceof Boolean){
				physicflag = (Boolean)result;
			}
			
			if (physicflag) {
				// 已标记删除，物理删除表
				Database database =  DataBaseUtils.getDbdataDatabase();
				if(null == database){
					database = DataBaseUtils.getCurrDatabase();
				}
				boolean isDropsuc = false;
				try {
					database.connect();
					
					isDropsuc = database.dropTable(tabNames.get(i));
				} catch (DatabaseException e) {
					e.printStackTrace();
				}finally{
					try {
						database.disconnect();
					} catch (DatabaseException e) {
						e.printStackTrace();
					}
				}
				if (isDropsuc) {
					
					
					String tabName = tabNames.get(i).toLowerCase();
					String delSchemaStoreTableInfo = "delete from "+schemaTableInfo_Tab+" where lower(name)=?";
					String delDicStoreTableInfo = "delete from jhop_dic_info where typeid='"+schemaStoreTableDicTypeId+"' and lower(code)=?";
					createSQLQuery(delSchemaTableIndex).setParameter(0, tabName).executeUpdate();
					createSQLQuery(delSchemaStoreTableInfo).setParameter(0, tabName).executeUpdate();
					createSQLQuery(delDicStoreTableInfo).setParameter(0, tabName).executeUpdate();
					
					SysDicFactory.reload();
					isDrop.add(true);
				} else {
					isDrop.add(false);
				}
			} else {
				String uoSql_StoreTableInfo = "update "+schemaTableInfo_Tab+" set physicflag='1' where lower(name)=?";
				createSQLQuery(uoSql_StoreTableInfo).setParameter(0, tabNames.get(i).toLowerCase()).executeUpdate();
				
				isDrop.add(true);
			}
		}
		return isDrop;
	}

	/**
	 * Loads the dictionary codes and the registry names and upper-cases both, skipping nulls. It
	 * then walks their union and acts only on names that exist as tables. A name found only in the
	 * dictionary gets a registry row, and a name found only in the registry gets a dictionary
	 * item. Names in both sets, or with no physical table, are left alone.
	 */
	@Override
	public void isochrOperate() {
		List<String> dicInfo_Tab =createSQLQuery("select code from jhop_dic_info where typeid='"+schemaStoreTableDicTypeId+"'" ).list();
		List<String> schemaStoreTable_Tab =createSQLQuery("select name from "+schemaTableInfo_Tab ).list();

		Set<String> unionTables = new HashSet<String>();
		List<String> dicInfo_Tab_Upper = new ArrayList<String>();
		List<String> schemaStoreTable_Tab_Upper = new ArrayList<String>();
		
		for(String dicInfo : dicInfo_Tab){
			if(dicInfo == null){
				continue;
			}
			String upperInfo = dicInfo.toUpperCase();
			dicInfo_Tab_Upper.add(upperInfo);
			unionTables.add(upperInfo);
		}
		for(String schemaTable : schemaStoreTable_Tab){
			if(schemaTable == null){
				continue;
			}
			String upperTable = schemaTable.toUpperCase();
			schemaStoreTable_Tab_Upper.add(upperTable);
			unionTables.add(upperTable);
		}
		for (String tableName : unionTables) {
			boolean dbExist = DataBaseUtils.isDBExist(tableName);//判断表是否存在
			// A name with no physical table is skipped, so stale dictionary or registry entries
			// are never removed here.
			if(!dbExist){
				continue;
			}
			//数据字典中有表，schema中无表
			if(dicInfo_Tab_Upper.contains(tableName) && !schemaStoreTable_Tab_Upper.contains(tableName)){
				//向schemastoretable表中添加新纪录
				
				SqlRowSet sqlRowSet=iBaseJdbcDao.queryForRowSet("select * from "+tableName+"  where 1=2");
				// The 1=2 query above returns no rows, so only the table's column metadata is
				// read.
				SqlRowSetMetaData rowSetMetaData=sqlRowSet.getMetaData();
				//列数
				int columnCount=rowSetMetaData.getColumnCount();
				//列值的个数
				int columnValueNum=columnCount-5;
				// The subtracted 5 matches the older layout's fixed columns (id, schemaid,
				// gathertime, recordtime, extendvalue). A 9-column table is recorded with
				// columnvaluenum 4.
				String id = GenerateKeyUtil.gen32UID();
				// The row is inserted already created ('1') and not marked for deletion ('0'). Its
				// name is stored in upper case.
				String insertSchemaStoreTableInfo = "insert into "+schemaTableInfo_Tab+" (id,name,columnvaluenum,created,physicflag) values(?,?,?,'1','0')";
				createSQLQuery(insertSchemaStoreTableInfo).setParameter(0, id).setParameter(1, tableName)
						.setParameter(2, columnValueNum).executeUpdate();
			//schema中有表，数据字典无表
			}else if(!dicInfo_Tab_Upper.contains(tableName) && schemaStoreTable_Tab_Upper.contains(tableName)){
				//也需要将新建的存储表设置到字典中。
				SysDicType sysDicType=iVisuSysDicTypeDao.getSysDicTypeByEname(schemaStoreTableDicTypeEname);
				long maxNo=iSysDicItemDao.getSysDicItemMaxNo(schemaStoreTableDicTypeEname);
				SysDicItem sysDicItem=new SysDicItem();
				// The dictionary item here is upper-case, whereas the create methods use lower
				// case. The drop methods match on lower(code), so both forms are found.
				sysDicItem.setName(tableName);
				sysDicItem.setCode(tableName);
				sysDicItem.setSysdictype(sysDicType);
				sysDicItem.setOrderno(maxNo+1);
				iSysDicItemDao.save(sysDicItem);
				
				SysDicFactory.reload();
			}
		}
	}

	/**
	 * Adds the column to the store, _gatherTemp and _GatherException tables, then saves the
	 * TableColumn and returns its generated id. A database or SQL failure returns null and nothing
	 * is saved.
	 */
	@Override
	public String addTableColumn(String tablename, TableColumn tableColumn) {
		try {
			Database database = DataBaseUtils.getDbdataDatabase();
			if(null == database){
				database = DataBaseUtils.getCurrDatabase();
			}
			database.connect();
			try {
				ValueMeta valueMeta = new ValueMeta(tableColumn.getName(), tableColumn.getType(),tableColumn.getLength(), tableColumn.getPrecision());
				database.addTableColumn(tablename, valueMeta);
				database.addTableColumn(tablename+"_gatherTemp", valueMeta);
				database.addTableColumn(tablename+"_GatherException", valueMeta);
			} finally {
				database.disconnect();
			}
			
			return (String)iSchemaTableColumnDao.save(tableColumn);
		} catch (DatabaseException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Drops the column from all three tables, then deletes its registry row by id. Returns true
	 * only if every step completed; on an exception it returns false and the registry row is kept.
	 */
	@Override
	public boolean dropTableColumn(String tablename, TableColumn tableColumn) {
		 
		try{
			ValueMeta valueMeta = new ValueMeta(tableColumn.getName(), tableColumn.getType(),tableColumn.getLength(), tableColumn.getPrecision());
			Database database = DataBaseUtils.getDbdataDatabase();
			if(null == database){
				database = DataBaseUtils.getCurrDatabase();
			}
			database.connect();
			try {
				database.dropTableColumn(tablename, valueMeta);
				database.dropTableColumn(tablename+"_gatherTemp", valueMeta);
				database.dropTableColumn(tablename+"_GatherException", valueMeta);
			} finally {
				database.disconnect();
			}
		
			iSchemaTableColumnDao.deleteById(tableColumn.getId());
			return true;
		}
		catch (DatabaseException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Applies the changed definition to all three tables, then updates the registry row. Returns
	 * false on an exception, in which case the registry is not updated.
	 */
	@Override
	public boolean modifyTableColumn(String tablename, TableColumn tableColumn) {
		try{
			ValueMeta valueMeta = new ValueMeta(tableColumn.getName(), tableColumn.getType(),tableColumn.getLength(), tableColumn.getPrecision());
			Database database = DataBaseUtils.getDbdataDatabase();
			if(null == database){
				database = DataBaseUtils.getCurrDatabase();
			}
			database.connect();
			try {
				database.modifyTableColumn(tablename, valueMeta);
				database.modifyTableColumn(tablename+"_gatherTemp", valueMeta);
				database.modifyTableColumn(tablename+"_GatherException", valueMeta);
			} finally {
				database.disconnect();
			}

			iSchemaTableColumnDao.update(tableColumn);
			return true;
		}
		catch (DatabaseException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
