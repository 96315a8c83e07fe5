/*
 * Manages physical storage tables for registered schema tables and schedules periodic table
 * defragmentation. Table, column and drop operations pass through to the store-table DAO. Creation
 * also records a default index, refreshes timed gathering and appends the new table names to the
 * system-environment list of tables available to SQL. Index create, drop and rebuild run DDL
 * against the dbdata database, falling back to the current one, and keep TableIndex records in
 * step. After Spring initialization a background thread waits two minutes, then run() builds the
 * Quartz scheduler, schedules a job per table of each started timer group and starts it; each
 * firing calls execute(), which optimizes one table.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.components.cdmp.resource.database.Database;
import com.techstar.framework.components.cdmp.resource.database.DatabaseException;
import com.techstar.framework.components.cdmp.resource.database.DatabaseMeta;
import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.query.Expression;
import com.techstar.framework.components.crud.query.RootCondition;
import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.dao.support.Page;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;
import com.techstar.framework.core.service.ServiceLocator;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISchemaStoreTableDao;
import visu.platform.base.dao.ISchemaTableInfoDao;
import visu.platform.base.dao.ISystemEnvironmentDao;
import visu.platform.base.entity.OptiTableTimerGroup;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.SystemEnvironment;
import visu.platform.base.entity.TableColumn;
import visu.platform.base.entity.TableIndex;
import visu.platform.base.service.IProjectInitializeService;
import visu.platform.base.service.ISchemaStoreTableService;
import visu.platform.base.service.ITimingGatherService;
import visu.platform.base.support.StringUtil;
import visu.platform.support.DataBaseUtils;

/**
 * The class is both the Spring service and the Quartz Job class given to every JobDetail below, so
 * scheduled firings arrive in execute().
 */
@Component("iSchemaStoreTableService")
@PublishService
public class SchemaStoreTableServiceImpl implements ISchemaStoreTableService,InitializingBean,Job {
	private static ILog log = CommonLogFactory.getLog(SchemaStoreTableServiceImpl.class);

	private visu.platform.base.dao.ISchemaStoreTableDao dao;
	private visu.platform.base.service.ITimingGatherService iTimingGatherService;
	private visu.platform.base.dao.ISystemEnvironmentDao iSystemEnvironmentDao;
	private IProjectInitializeService iProjectInitializeService;
	private ISchemaTableInfoDao iSchemaTableInfoDao;
	/**
	 * Set only when run() starts; while it is null, addOptTableTask, modifyOptTableTask and
	 * removeOptTableTask return without doing anything, and run() later schedules the persisted
	 * groups itself.
	 */
	private Scheduler scheduler;

	@Autowired
	public void setDao(visu.platform.base.dao.ISchemaStoreTableDao dao) {
		this.dao = dao;
	}

	@Autowired
	public void setiTimingGatherService(ITimingGatherService iTimingGatherService) {
		this.iTimingGatherService = iTimingGatherService;
	}

	@Autowired
	public void setiSystemEnvironmentDao(ISystemEnvironmentDao iSystemEnvironmentDao) {
		this.iSystemEnvironmentDao = iSystemEnvironmentDao;
	}

	@Autowired
	public void setiProjectInitializeService(IProjectInitializeService iProjectInitializeService) {
		this.iProjectInitializeService = iProjectInitializeService;
	}

	/**
	 * Looked up by name through ServiceLocator on first use and then cached instead of being
	 * injected; every schema metadata read and write in this class goes through this getter.
	 */
	public ISchemaTableInfoDao getSchemaTableInfoDao(){
		if(iSchemaTableInfoDao == null){
			iSchemaTableInfoDao = (ISchemaTableInfoDao) ServiceLocator.getInstance().getService("iSchemaTableInfoDao");
		}
		return iSchemaTableInfoDao;
	}

	@MethodProtoType
	public List<String> creat_SchemaStoreTable(List<SchemaTableInfo> schemaTableInfos) {
		// The DAO creates the physical tables first; the loop below then reads back each table's
		// registration, so a table the DAO did not register is skipped.
		List<String> ids = dao.creat_SchemaStoreTable(schemaTableInfos);
		//创建存储表，初始化默认索引信息
		for(SchemaTableInfo schemaTableInfo : schemaTableInfos) {
			String tableName = schemaTableInfo.getName();

			SchemaTableInfo schemaTable = getSchemaTableInfoDao().getSchemaTableInfoByTableName(tableName);
			if (schemaTable == null) {//已存在的表未创建，也未登记
				continue;
			}

			// Prefers the dbdata database and falls back to the current one; createIndex,
			// dropIndex, rebuildIndex and optimizeTable choose their database the same way.
			Database database = DataBaseUtils.getDbdataDatabase();
			if(null == database){
				database = DataBaseUtils.getCurrDatabase();
			}
			DatabaseMeta databaseMeta = database.getMeta();
			// Index names are looked up for the upper-cased table name, so a table registered as
			// "orders" is queried as "ORDERS".
			String indexsSQL = databaseMeta.getIndexNamesSQLByTable(tableName.toUpperCase());
			if (StringUtils.isNotEmpty(indexsSQL)) {
				// Each qualifying row overwrites this variable, so only the last index name
				// without a '$' is recorded, always marked Unique on column ID.
				TableIndex index = null;
				try {
					database.connect();
					List<Map> resIndexs = database.queryForList(indexsSQL);
					if (CollectionUtils.isNotEmpty(resIndexs)) {
						for (Map map : resIndexs) {
							if (map.get("INDEX_NAME") != null) {
								String indexName = (String) map.get("INDEX_NAME");
								// Names containing '$' are passed over and never recorded.
								if (indexName.indexOf("$") == -1) {
									index = new TableIndex();
									index.setName(indexName);
									index.setType("Unique");
									index.setColumnNames("ID");
								}
							}
						}
					}
				} catch (DatabaseException e) {
					// A failed index query is only printed; the loop goes on to the next table and
					// this table's stored index list is left as it was.
					e.printStackTrace();
				} finally {
					try {
						database.disconnect();
					} catch (DatabaseException e) {
						e.printStackTrace();
					}
				}

				// When an index was found, the table's index list is replaced by this one-element
				// list rather than appended to.
				List<TableIndex> indexs = new ArrayList<>();
				if (index != null) {
					indexs.add(index);
					schemaTable.setTableIndexs(indexs);
					getSchemaTableInfoDao().saveOrUpdate(schemaTable);
				}
			}
		}

		//建立定时收集表格属性字段
		iTimingGatherService.dealTimingGatherTablesExpandColumns();

		//动态为系统环境信息表添加可用表名称
		modifySystemEnvTablesForSql(schemaTableInfos);
		return ids;
	}

	@MethodProtoType
	public List<String> creatSchemaStoreTable(List<SchemaTableInfo> schemaTableInfos){
		// Unlike creat_SchemaStoreTable, this path records no default index and does not refresh
		// timed gathering; it only creates the tables and updates the available-table list.
		List<String> ids =  dao.creatSchemaStoreTable(schemaTableInfos);
		//动态为系统环境信息表添加可用表名称
        modifySystemEnvTablesForSql(schemaTableInfos);
		return ids;
	}

	@MethodProtoType
	public List<Boolean> dropSchemaStoreTable(List<String> tabNames){
		return dao.dropSchemaStoreTable(tabNames);
	}
	
	/**
	 * Appends each table name, upper-cased, to the comma-separated value of the environment entry
	 * keyed by DataBaseServiceImpl.availableTableStr, skipping names already present, then saves
	 * the entry; an empty or null list leaves it untouched.
	 */
	private void modifySystemEnvTablesForSql(List<SchemaTableInfo> schemaTableInfos){
		if(CollectionUtils.isNotEmpty(schemaTableInfos)){
			//动态为系统环境信息表添加可用表名称
			StringBuffer str = new StringBuffer();
			SystemEnvironment element = iSystemEnvironmentDao.querySystemEnvironment(DataBaseServiceImpl.availableTableStr);
			if(StringUtil.isNotNullOrTrimEmpty(element.getValue())){
				str.append(element.getValue()).append(",");
			}
			for (SchemaTableInfo table : schemaTableInfos) {
				// The stored value is split on commas with surrounding blanks, so "A, B" yields
				// [A, B]; for tables b and c, B is found and skipped while C is appended, giving
				// "A, B,C," before the cut below.
				if(element.getValue() != null && Arrays.asList(element.getValue().split("\\s*,\\s*")).contains(table.getName().toUpperCase())){
					continue;
				}
				str.append(table.getName().toUpperCase()).append(",");
			}
			// Removes the trailing comma left by the last append, so the example above is saved as
			// "A, B,C".
			str.delete(str.length() - 1, str.length());
			element.setValue(str.toString());
			iSystemEnvironmentDao.save(element);
		}
	}
	
	@MethodProtoType
	public List<Boolean> drop_SchemaStoreTable(List<String> tabNames){
		return dao.drop_SchemaStoreTable(tabNames);
	}

	@Override
	@MethodProtoType
	public void isochrOperate(){
		// The table-name list for SQL is re-initialized only after the DAO step has returned.
		dao.isochrOperate();
		iProjectInitializeService.initializeTablesNameForSql();
	}

	@MethodProtoType
	public void createIndex(String tableName,TableIndex index){
		Database database = DataBaseUtils.getDbdataDatabase();
		if(null == database){
			database = DataBaseUtils.getCurrDatabase();
		}
		DatabaseMeta databaseMeta = database.getMeta();

		String columnNames = index.getColumnNames();

		// Column names are split on bare commas without trimming, so "ID,NAME" gives [ID, NAME]
		// while "ID, NAME" keeps a leading blank on NAME.
		String[] colNames = columnNames.split(",");

		String indexName = index.getName();

		String createIndexSQL = databaseMeta.getCreateIndexSQL(Arrays.asList(colNames), indexName, tableName, true);
		try {
			database.connect();
			// The DDL runs before the metadata update; if it throws, no TableIndex is recorded and
			// the DatabaseException is rethrown wrapped in a RuntimeException.
			database.execBatchSql(Arrays.asList(new String[]{createIndexSQL}));

			SchemaTableInfo schemaTableInfo = getSchemaTableInfoDao().getSchemaTableInfoByTableName(tableName);
			List<TableIndex> indexs = schemaTableInfo.getTableIndexs();
			// A missing or empty list is replaced by a new one holding just this index.
			if(CollectionUtils.isNotEmpty(indexs)){
				indexs.add(index);
			} else {
				indexs = new ArrayList<>();
				indexs.add(index);
			}
			schemaTableInfo.setTableIndexs(indexs);
			getSchemaTableInfoDao().saveOrUpdate(schemaTableInfo);
		} catch (DatabaseException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				database.disconnect();
			} catch (DatabaseException e) {
				e.printStackTrace();
			}
		}
	}

	@MethodProtoType
	public void dropIndex(String indexName){
		Database database = DataBaseUtils.getDbdataDatabase();
		if(null == database){
			database = DataBaseUtils.getCurrDatabase();
		}
		DatabaseMeta databaseMeta = database.getMeta();

		String dropIndexSQL = databaseMeta.getDropIndexSQL(indexName);
		try {
			database.connect();
			database.execBatchSql(Arrays.asList(new String[]{dropIndexSQL}));

			// Once the DDL has succeeded, every TableIndex record whose name equals indexName is
			// deleted, since the condition filters on the name alone.
			ICRUDService service = (ICRUDService)ServiceLocator.getInstance().getService("iCRUDService");
			RootCondition rootCondition = new RootCondition(TableIndex.class.getSimpleName());
			rootCondition.addExpression(new Expression("name",indexName,"=","","string"));
			service.deleteObjectBackEnd(rootCondition);
		} catch (DatabaseException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				database.disconnect();
			} catch (DatabaseException e) {
				e.printStackTrace();
			}
		}
	}
	
	@MethodProtoType
	public void rebuildIndex(String indexName){
		Database database = DataBaseUtils.getDbdataDatabase();
		if(null == database){
			database = DataBaseUtils.getCurrDatabase();
		}
		DatabaseMeta databaseMeta = database.getMeta();

		String rebuildIndexSQL = databaseMeta.getRebuildIndexSQL(indexName, true, true);
		// Failures are printed but not rethrown, so the rebuild loop in optimizeTable carries on
		// past a failed index.
		try {
			database.connect();
			database.execBatchSql(Arrays.asList(new String[]{rebuildIndexSQL}));
		} catch (DatabaseException e) {
			e.printStackTrace();
		} finally {
			try {
				database.disconnect();
			} catch (DatabaseException e) {
				e.printStackTrace();
			}
		}
	}

	@MethodProtoType
	public void optimizeTable(String tableName){
		// The registered index list is read before any SQL runs; only indexes recorded in metadata
		// are rebuilt afterwards.
		SchemaTableInfo schemaTableInfo = getSchemaTableInfoDao().getSchemaTableInfoByTableName(tableName);
		List<TableIndex> indexs = schemaTableInfo.getTableIndexs();

		Database database = DataBaseUtils.getDbdataDatabase();
		if(null == database){
			database = DataBaseUtils.getCurrDatabase();
		}
		DatabaseMeta databaseMeta = database.getMeta();
		List<String> optimizeTableSQL = databaseMeta.getOptimizeTableSQL(tableName,true);
		try {
			database.connect();
			database.execBatchSql(optimizeTableSQL);
			// Indexes are rebuilt only after the optimize statements succeed; a DatabaseException
			// there skips every rebuild and is only printed.
			if(CollectionUtils.isNotEmpty(indexs)){
				for(TableIndex index : indexs){
					rebuildIndex(index.getName());
				}
			}
		} catch (DatabaseException e) {
			e.printStackTrace();
		} finally {
			try {
				database.disconnect();
			} catch (DatabaseException e) {
				e.printStackTrace();
			}
		}
	}

	@MethodProtoType
	public String creatOptTableGroup(OptiTableTimerGroup optiTableTimerGroup){
		String timerGroupId = null;

		ICRUDService crudService = (ICRUDService)ServiceLocator.getInstance().getService("iCRUDService");
		timerGroupId = (String)crudService.saveOrUpdateObject(optiTableTimerGroup);

		// Whether the group counts as a modification is read from its id after saveOrUpdateObject
		// has run.
		boolean isModify = (optiTableTimerGroup.getId() == null ? false : true);
		// For a modified group with its timer on, each table's trigger is rescheduled or added;
		// with the timer off, each table's job is removed.
		if(isModify){
			boolean startTimer = optiTableTimerGroup.isStartTimer();
			String cronexpr = optiTableTimerGroup.getCronexpr();
			String groupName = optiTableTimerGroup.getGroupName();
			List<SchemaTableInfo> schemaTableInfos = optiTableTimerGroup.getSchemaTableInfos();
			if(startTimer){
				if(CollectionUtils.isNotEmpty(schemaTableInfos)){
					for(SchemaTableInfo schemaTableInfo : schemaTableInfos){
						modifyOptTableTask(schemaTableInfo,cronexpr,groupName);
					}
				}
			} else {
				if(CollectionUtils.isNotEmpty(schemaTableInfos)){
					for(SchemaTableInfo schemaTableInfo : schemaTableInfos){
						removeOptTableTask(schemaTableInfo,groupName);
					}
				}
			}
		} else {
			// A group without an id only gets jobs added, and only when its timer is on.
			boolean startTimer = optiTableTimerGroup.isStartTimer();
			String cronexpr = optiTableTimerGroup.getCronexpr();
			String groupName = optiTableTimerGroup.getGroupName();
			List<SchemaTableInfo> schemaTableInfos = optiTableTimerGroup.getSchemaTableInfos();
			if(startTimer){
				if(CollectionUtils.isNotEmpty(schemaTableInfos)){
					for(SchemaTableInfo schemaTableInfo : schemaTableInfos){
						addOptTableTask(schemaTableInfo,cronexpr,groupName);
					}
				}
			}
		}
		return timerGroupId;
	}

	@MethodProtoType
	public boolean deleteOptTableGroup(OptiTableTimerGroup optiTableTimerGroup){
		ICRUDService crudService = (ICRUDService)ServiceLocator.getInstance().getService("iCRUDService");
		RootCondition rootCondition = new RootCondition(OptiTableTimerGroup.class.getSimpleName());
		rootCondition.addExpression(new Expression("id",optiTableTimerGroup.getId(),"=","","string"));
		boolean isDel = crudService.deleteObjectBackEnd(rootCondition);

		boolean startTimer = optiTableTimerGroup.isStartTimer();
		String groupName = optiTableTimerGroup.getGroupName();
		List<SchemaTableInfo> schemaTableInfos = optiTableTimerGroup.getSchemaTableInfos();
		if(startTimer){
			if(CollectionUtils.isNotEmpty(schemaTableInfos)){
				for(SchemaTableInfo schemaTableInfo : schemaTableInfos){
					removeOptTableTask(schemaTableInfo,groupName);
				}
			}
		}
		return isDel;
	}

	/**
	 * Scheduling is deferred to a separate thread that sleeps 120 seconds before calling run(), so
	 * bean initialization returns at once; an interrupt during the wait is printed and run() is
	 * skipped.
	 */
	public void afterPropertiesSet() throws Exception {
		try {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.currentThread().sleep(1000*120);
						SchemaStoreTableServiceImpl.this.run();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		} catch (Throwable e) {
			log.error("定时整理表碎片出现异常：", e);
		}
	}

	/* ---------------------------------------- 定时整理表碎片 start -------------------------------------------------------- */
	public void run(){
		try {
			SchedulerFactory sf = new StdSchedulerFactory();
			// The field is set before any job is added, so the add calls in the loop below pass
			// their null check.
			scheduler = sf.getScheduler();

			// Loads the OptiTableTimerGroup rows together with their SchemaTableInfo lists, using
			// a root condition with no expressions added.
			PageQuery pageQuery = new PageQuery();
			RootCondition condition = new RootCondition("OptiTableTimerGroup");
			pageQuery.setConditions(condition);
			List<String> loadTables = new ArrayList<>();
			loadTables.add("SchemaTableInfo");
			pageQuery.setLoadEntities(loadTables);

			ICRUDService crudService = (ICRUDService)ServiceLocator.getInstance().getService("iCRUDService");
			Object obj =  crudService.queryObjectBackend(pageQuery);
			Page page = (Page) obj;
			List<OptiTableTimerGroup> ls = page.getResult();
			if (CollectionUtils.isNotEmpty(ls)) {
				for (OptiTableTimerGroup tableTimerGroup : ls) {
					boolean startTimer = tableTimerGroup.isStartTimer();
					String cronexpr = tableTimerGroup.getCronexpr();
					String groupName = tableTimerGroup.getGroupName();
					List<SchemaTableInfo> schemaTableInfos = tableTimerGroup.getSchemaTableInfos();
					if (startTimer) {
						if (CollectionUtils.isNotEmpty(schemaTableInfos)) {
							for (SchemaTableInfo schemaTableInfo : schemaTableInfos) {
								addOptTableTask(schemaTableInfo, cronexpr, groupName);
							}
						}
					}
				}
			}

			try {
				// Jobs sit in the not-yet-started scheduler for ten more seconds before start()
				// lets their triggers fire.
				Thread.sleep(1000*10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			scheduler.start();
		} catch (SchedulerException e) {
			// A SchedulerException is rethrown unchecked on the background thread, ending it.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Jobs and triggers are keyed by the table id within the group name, so a table holds at most
	 * one job per group. An existing trigger is paused, given the new cron expression and a fresh
	 * tableName map, then rescheduled; a missing one is created through addOptTableTask.
	 */
	public void modifyOptTableTask(SchemaTableInfo schemaTableInfo,String newCronExpr,String optTableGroup) {
		if (scheduler == null) return; // 调度器尚未初始化，run() 启动时会从库中加载
		try {
			Trigger trigger = scheduler.getTrigger(schemaTableInfo.getId(), optTableGroup);
			if (trigger != null) {
				scheduler.pauseJob(schemaTableInfo.getId(), optTableGroup);
				CronTrigger ct = (CronTrigger) trigger;
				// An invalid expression throws ParseException here, rethrown unchecked after the
				// job has already been paused.
				ct.setCronExpression(newCronExpr);
				JobDataMap jobDataMap = new JobDataMap();
				jobDataMap.put("tableName",schemaTableInfo.getName());
				// execute() reads the merged data map, so the tableName set on the trigger here
				// takes precedence over the JobDetail's value.
				ct.setJobDataMap(jobDataMap);
				scheduler.rescheduleJob(schemaTableInfo.getId(),optTableGroup, ct);
			} else {
				addOptTableTask(schemaTableInfo,newCronExpr,optTableGroup);
			}
		} catch (SchedulerException e) {
			throw new RuntimeException(e);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	public void addOptTableTask(SchemaTableInfo schemaTableInfo,String cronexpr,String optTableGroup){
		if (scheduler == null) return; // 调度器尚未初始化，run() 启动时会从库中加载
		try {
			// Job and trigger are both named by the table id under the group name; scheduling the
			// same id twice in one group makes Quartz throw a SchedulerException, rethrown
			// unchecked.
			JobDetail job = new JobDetail(schemaTableInfo.getId(), optTableGroup, SchemaStoreTableServiceImpl.class);
			job.getJobDataMap().put("tableName",schemaTableInfo.getName());
			Trigger trigger = new CronTrigger(schemaTableInfo.getId(), optTableGroup, cronexpr);
			scheduler.scheduleJob(job, trigger);
		} catch (SchedulerException e) {
			throw new RuntimeException(e);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	public void removeOptTableTask(SchemaTableInfo schemaTableInfo,String optTableGroup){
		if (scheduler == null) return; // 调度器尚未初始化，run() 启动时会从库中加载
		try {
			Trigger trigger = scheduler.getTrigger(schemaTableInfo.getId(), optTableGroup);
			if (trigger != null) {
				// The trigger is paused and unscheduled before the job itself is deleted; nothing
				// happens when no trigger exists under that key.
				scheduler.pauseTrigger(schemaTableInfo.getId(), optTableGroup);
				scheduler.unscheduleJob(schemaTableInfo.getId(), optTableGroup);
				scheduler.deleteJob(schemaTableInfo.getId(), optTableGroup);
			}
		} catch (SchedulerException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		// tableName comes from the merged map, set on the JobDetail at creation and on the trigger
		// after a reschedule.
		JobDataMap jobDataMap = jobExecutionContext.getMergedJobDataMap();
		String tableName = (String)jobDataMap.get("tableName");

		System.out.println("定时整理表["+tableName+"]碎片...");
		// Runs synchronously on the Quartz worker thread; optimizeTable prints its
		// DatabaseExceptions instead of throwing them.
		this.optimizeTable(tableName);
	}
	/* ---------------------------------------- 定时整理表碎片 end --------------------------------------------------------- */

	@MethodProtoType
	public String addTableColumn(String tablename, TableColumn tableColumn){
		// Column add, drop and modify are delegated unchanged to the store-table DAO.
		return dao.addTableColumn(tablename, tableColumn);
	}

	@MethodProtoType
	public boolean dropTableColumn(String tablename, TableColumn tableColumn){
		return dao.dropTableColumn(tablename, tableColumn);
	}

	@MethodProtoType
	public boolean modifyTableColumn(String tablename, TableColumn tableColumn){
		return dao.modifyTableColumn(tablename, tableColumn);
	}

	@MethodProtoType
	public SchemaTableInfo getOneSchemaTableInfoByTableName(String tableName) {
		return getSchemaTableInfoDao().getOneSchemaTableInfoByTableName(tableName);
	}

	@MethodProtoType
	public boolean isNewTable(String tableName) {
		// A registered table whose column value count is -1 counts as new; an unregistered table,
		// or any other count, gives false.
		SchemaTableInfo schemaTableInfo = getSchemaTableInfoDao().getOneSchemaTableInfoByTableName(tableName);
		if(null != schemaTableInfo && schemaTableInfo.getColumnValueNum() == -1){
			return true;
		}
		return false;
	}

}
