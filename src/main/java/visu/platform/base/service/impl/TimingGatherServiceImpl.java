/*
 * Keeps cron-driven gather jobs in the task manager in line with stored SchemaTimerTask records,
 * and lets only one node run them by way of a shared TimerGatherFlag row with a heartbeat. On
 * start, a standby thread reads the flag. If the flag is absent, unlocked or has a stale
 * heartTime, the thread starts the heartbeat loop and loads every usable timer task; otherwise it
 * waits and polls. getSchedulerTaskFromSchemaTimerTask validates a timer task against its schema
 * columns, store definition and mappings, then builds the TimingGatherTask that the load, save and
 * delete paths schedule or remove. Stopping clears both thread fields so their loops end, removes
 * scheduled tasks and saves timer=false on them.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.components.cdmp.support.GenerateKeyUtil;
import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.dao.ICRUDDao;
import com.techstar.framework.components.crud.query.RootCondition;
import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.dao.support.Page;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;
import com.techstar.framework.core.service.ServiceLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.VSTable;
import visu.platform.base.dao.ISchemaBaseInfoDao;
import visu.platform.base.dao.ISchemaTableInfoDao;
import visu.platform.base.dao.ITimingGatherDao;
import visu.platform.base.entity.GatherServiceMapping;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.base.entity.SchemaStoreDefinition;
import visu.platform.base.entity.SchemaStoreMapping;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.SchemaTimerTask;
import visu.platform.base.entity.SchemaVSDataset;
import visu.platform.base.entity.TimerGatherFlag;
import visu.platform.base.manager.activator.AbstractServiceComponentActivator;
import visu.platform.base.manager.entity.ServiceComponent;
import visu.platform.base.provider.DeleteEvent;
import visu.platform.base.provider.ICRUDListener;
import visu.platform.base.provider.SaveEvent;
import visu.platform.base.provider.SaveOrUpdateEvent;
import visu.platform.base.service.IDataBaseService;
import visu.platform.base.service.ITimingGatherService;
import visu.platform.base.support.StringUtil;
import visu.platform.core.VSDataset;
import visu.platform.gather.GatherContext;
import visu.platform.gather.IGatherDispatch;
import visu.platform.gather.scheduler.TimingGatherTask;
import visu.platform.scheduler.ITaskManager;

/**
 * 定时采集服务组件
 */
@PublishService
@Component("iTimingGatherService")
public class TimingGatherServiceImpl extends
		AbstractServiceComponentActivator implements ITimingGatherService,
		ICRUDListener,Runnable {
	
	/**
	 * The CRUD service reads the TimerGatherFlag rows and saves heartbeats, so it must be injected
	 * before the standby thread started by startVisuServiceComponent queries it.
	 */
	@Autowired
	public void setiCRUDService(ICRUDService iCRUDService) {
		this.iCRUDService = iCRUDService;
	}

	/**
	 * The first three fields can also be filled from the ServiceLocator by initializeComponent
	 * when they are still null; the other collaborators come only from the setters below.
	 */
	private ITimingGatherDao iTimingGatherDao;
	private ITaskManager iTaskManager;
	private IGatherDispatch iGatherDispatch;
	private ISchemaBaseInfoDao iSchemaBaseInfoDao;
	private ISchemaTableInfoDao iSchemaTableInfoDao;
	private IDataBaseService iDataBaseService;
	private ICRUDDao iCrudDao;
	private ICRUDService iCRUDService;
	/**
	 * In-memory copy of the shared election row: each read in the standby logic replaces it, and
	 * the heartbeat loop writes heartTime on whichever copy it holds.
	 */
	private TimerGatherFlag timerGatherFlag;
	/**
	 * The heartbeat loop in run continues only while it is the thread stored here, so nulling this
	 * field or starting another heartbeat ends the current one.
	 */
	private volatile Thread heartbeatThread;
	/**
	 * verifyOutTime stops polling as soon as its own thread is no longer the one stored here.
	 */
	private volatile Thread standbyThread;
	

	private static ILog log = CommonLogFactory
			.getLog(TimingGatherServiceImpl.class);

	/**
	 * 定时任务名称前缀
	 */
	private final String schedulerPrefix = "timingGather_";

	/**
	 * 定时分组任务名称前缀
	 */
	private final String taskGroupPrefix = "TimingGatherGroup_";

	/**
	 * 定时采集服务组件构造函数
	 */
	public TimingGatherServiceImpl() {
		// Registers this instance through the inherited regist method under the component name
		// iTimingGatherService.
		ServiceComponent component = new ServiceComponent();
		component.setName("iTimingGatherService");
		component.setComponent(this);
		component.setDescription("定时采集服务组件");
		this.regist(component);
	}

	/**
	 * 初始化定时任务
	 */
	public void startTimingGather() {
		List<SchemaTimerTask> schemaTimerTasks = this.iTimingGatherDao
				.getUseableSchemaTimerTask();

		if (CollectionUtils.isNotEmpty(schemaTimerTasks)) {
			Iterator<SchemaTimerTask> it = schemaTimerTasks.iterator();

			SchemaTimerTask schemaTimerTask = null;
			TimingGatherTask task = null;
			while (it.hasNext()) {
				schemaTimerTask = it.next();

				// Passing null for the schema makes the conversion load the store definition,
				// columns and all mappings from the DAO by schema id. Tasks that fail validation
				// come back as null and are skipped.
				task = getSchedulerTaskFromSchemaTimerTask(schemaTimerTask,
						null);
				if (null != task) {
					this.iTaskManager.addTask(task);

					log.info("工程初始化时添加定时任务："
							+ task.getTaskId());
				}
			}
		}
	}

	/**
	 * 删除内存中的定时任务,并且更新数据库中SchemaTimerTask的定时off。
	 */
	public void stopTimingGather() {

		// Only tasks whose timer is true are fetched. They are the ones turned off and saved
		// below.
		List<SchemaTimerTask> schemaTimerTasks = this.iTimingGatherDao
				.getTimerTasksWithTimer(true);

		// 删除内存中的定时任务。
		Map<String, List<String>> map = getSchemaIdsWithTimerTask(schemaTimerTasks);
		// The map is null for an empty list, so in that case nothing is removed from the task
		// manager and nothing is saved.
		if (null != map && !map.isEmpty()) {
			for (String key : map.keySet()) {
				delTimingGatherTask(key, map.get(key));
			}

			// Persists the timer=false set during grouping. Because conversion returns null for
			// tasks whose timer is not true, these tasks are not scheduled again by
			// startTimingGather until their timer is set back to true.
			iCrudDao.batchSaveOrUpdate(schemaTimerTasks);
		}
	}

	/**
	 * Groups the scheduler ids of the tasks by schema id. As a side effect it sets timer to false on every task in the
	 * list. Returns null for a null or empty list.
	 */
	private Map<String, List<String>> getSchemaIdsWithTimerTask(
			List<SchemaTimerTask> schemaTimerTasks) {
		if (CollectionUtils.isNotEmpty(schemaTimerTasks)) {
			Map<String, List<String>> map = new HashMap<String, List<String>>();

			for (SchemaTimerTask task : schemaTimerTasks) {
				task.setTimer(false);
				if (!map.containsKey(task.getSchemaId())) {
					List<String> list = new ArrayList<String>();
					// Example: tasks a and b of schema S give {S: [timingGather_a,
					// timingGather_b]}, the same ids that conversion assigns to scheduled tasks.
					list.add(schedulerPrefix + task.getId());
					map.put(task.getSchemaId(), list);
				} else {
					map.get(task.getSchemaId()).add(schedulerPrefix + task.getId());
				}
			}
			return map;
		}
		return null;
	}



	/**
	 * 调用Scheduler接口，增加或更新定时采集任务
	 * 
	 * @param schemaTimerTask
	 *            定时任务
	 * @param schema
	 *            主题信息Schema
	 */
	private void saveOrUpdateTimingGatherTask(SchemaTimerTask schemaTimerTask,
			SchemaBaseInfo schema) {
		TimingGatherTask task = getSchedulerTaskFromSchemaTimerTask(
				schemaTimerTask, schema);
		if (null != task) {

			// modifyTask receives the task together with its cron code. If conversion fails,
			// nothing is sent, and a task already scheduled under the same id stays as it was.
			this.iTaskManager.modifyTask(task, task.getCronExpression());

			log.info("更新定时任务：" + task.getTaskId());
		}

	}

	/**
	 * 从定时采集任务实体转化成采集任务对象
	 * 
	 * @param schemaTimerTask
	 * @param schema
	 * @return
	 */
	private TimingGatherTask getSchedulerTaskFromSchemaTimerTask(
			SchemaTimerTask schemaTimerTask, SchemaBaseInfo schema) {
		if (null == schemaTimerTask) {

			log.info("定时任务"
					+ "SchemaId为空，无法加载定时任务");

			return null;
		}

		// A null or false timer falls through to the final return null, so only tasks switched on
		// are converted.
		if (null != schemaTimerTask.getTimer() && schemaTimerTask.getTimer()) {

			// Dictionary data is loaded before the schema id, cron code and gather service are
			// checked.
			schemaTimerTask.initDictionary();

			if (StringUtil.isNullOrTrimEmpty(schemaTimerTask.getSchemaId())) {

				log.info("定时任务"
						+ schemaTimerTask.getId()
						+ "SchemaId为空，无法加载定时任务");

				return null;
			} else if (StringUtil.isNullOrTrimEmpty(schemaTimerTask
					.getCronexprCode())) {

				log.info("定时任务"
						+ schemaTimerTask.getId()
						+ "采集频率的字典Code为空，无法加载定时任务");
				return null;
			} else if (null == schemaTimerTask.getGatherServiceDefinition()) {

				log.info("定时任务"
						+ schemaTimerTask.getId()
						+ "采集服务为空，无法加载定时任务");
				return null;
			}

			// Fills the DAO, dispatcher and task manager from the ServiceLocator when any of them
			// has not been injected.
			if (null == this.iTimingGatherDao || null == this.iGatherDispatch
					|| null == this.iTaskManager) {
				this.initializeComponent();
			}

			// With a schema argument, as in the save-event path, the in-memory definitions of the
			// schema are used. Without one, every piece is queried from the DAO.
			SchemaStoreDefinition storeDef = null != schema ? schema.getStoreDefinition() : this.iTimingGatherDao.queryStoreDef(schemaTimerTask.getSchemaId());

			if (null == storeDef) {
				log.info("定时任务"
						+ schemaTimerTask.getId()
						+ "存储定义为空，无法加载定时任务");

				return null;
			}

			// 加载字典
			schemaTimerTask.getGatherServiceDefinition().initDictionary();
			storeDef.initDictionary();

			// 存储表名称
			String realTimeTable = null != storeDef ? storeDef.getTableNameCode() : null;

			Set<SchemaColumnDefinition> schemaCols = null != schema ? schema.getColumns() :
					this.iTimingGatherDao
					.querySchemaColumnDefinition(schemaTimerTask.getSchemaId());
			Set<SchemaStoreMapping> storeCols = null != schema && null != schema.getStoreDefinition() ? schema.getStoreDefinition().getMappings():
				this.iTimingGatherDao.queryStoreDefMapping(storeDef.getId());
			// With a schema argument, the mappings already on the gather service definition are
			// set back unchanged; otherwise they are loaded by the definition id.
			schemaTimerTask.getGatherServiceDefinition().setMappings(
					null != schema ? schemaTimerTask.getGatherServiceDefinition().getMappings() : this.iTimingGatherDao
							.queryGatherServiceDefMapping(schemaTimerTask
									.getGatherServiceDefinition().getId()));

			if (null == schemaTimerTask.getGatherServiceDefinition()
					.getMappings()) {
				log.info("定时任务"
						+ schemaTimerTask.getId()
						+ "采集服务列映射为空，无法加载定时任务");

				return null;
			}
			// 验证采集服务列映射
			Iterator<GatherServiceMapping> gsIt = schemaTimerTask
					.getGatherServiceDefinition().getMappings().iterator();
			// A single mapping that lacks a schema code or a return code rejects the whole task.
			while (gsIt.hasNext()) {
				GatherServiceMapping gsMapping = gsIt.next();
				if (StringUtil.isNullOrTrimEmpty(gsMapping.getSchemaCode())) {

					log.info("定时任务"
							+ schemaTimerTask.getId()
							+ "采集列映射中Schema列code为空，无法加载定时任务");

					return null;
				} else if (StringUtil.isNullOrTrimEmpty(gsMapping
						.getReturnCode())) {

					log.info("定时任务"
							+ schemaTimerTask.getId()
							+ "采集列映射中采集服务输出列code为空，无法加载定时任务");

					return null;
				}
			}
			if (StringUtil.isNullOrTrimEmpty(realTimeTable)) {

				log.info("定时任务"
						+ schemaTimerTask.getId()
						+ "未指定存储表，无法加载定时任务");

				return null;
			}

			// 存储表列值数为-1时，视为非自动生成的表
			SchemaTableInfo schemaTableInfo = iSchemaTableInfoDao.getSchemaTableInfoByTableName(realTimeTable.toUpperCase());
			boolean isAutoGenerated = true;

			if (schemaTableInfo != null && schemaTableInfo.getColumnValueNum() == -1) {
				isAutoGenerated = false;
			}

			if (CollectionUtils.isEmpty(schemaCols)) {
				log.info("定时任务"
						+ schemaTimerTask.getId()
						+ "Schema列为空，无法加载定时任务");

				return null;
			} else {
				Iterator<SchemaColumnDefinition> scIt = schemaCols.iterator();
				SchemaColumnDefinition scDef = null;
				while (scIt.hasNext()) {
					scDef = scIt.next();

					if (StringUtil.isNullOrTrimEmpty(scDef.getCode())) {
						log.info("定时任务"
								+ schemaTimerTask.getId()
								+ "Schema列code为空，无法加载定时任务");

						return null;
					}
				}
			}

			if (CollectionUtils.isEmpty(storeCols)) {
				log.info("定时任务"
						+ schemaTimerTask.getId()
						+ "存储列为空，无法加载定时任务");

				return null;
			} else {
				Iterator<SchemaStoreMapping> stcIt = storeCols.iterator();
				SchemaStoreMapping ssMapping = null;

				while (stcIt.hasNext()) {
					ssMapping = stcIt.next();
					if (StringUtil.isNullOrTrimEmpty(ssMapping.getSchemaCode())) {

						log.info("定时任务"
								+ schemaTimerTask.getId()
								+ "存储列映射中Schema列code为空，无法加载定时任务");

						return null;
					} else if (StringUtil.isNullOrTrimEmpty(ssMapping
							.getStoreCode())) {

						log.info("定时任务"
								+ schemaTimerTask.getId()
								+ "存储物理表列code为空，无法加载定时任务");

						return null;
					}
				}
			}

			// The id is timingGather_ plus the record id, which is the form the stop, delete and
			// sync paths build when removing tasks.
			String taskId = new StringBuilder().append(schedulerPrefix).append(
					schemaTimerTask.getId()).toString();
			GatherContext context = new GatherContext(
					schemaTimerTask.getGatherServiceDefinition(),
					schemaTimerTask.getDsParameters(), schemaCols);

			// The cron code from the dictionary becomes the trigger. The gather context carries
			// the service definition, the data source parameters and the schema columns that the
			// dispatcher uses at run time.
			TimingGatherTask task = new TimingGatherTask(taskId,
					schemaTimerTask.getCronexprCode());

			task.setSchemaTimerTaskId(schemaTimerTask.getId());
			task.setSchemaId(schemaTimerTask.getSchemaId());
			task.setRealTimeTable(realTimeTable);
			task.setColumns(storeCols);
			task.setContext(context);
			task.setiGatherDispatch(iGatherDispatch);
			task.setAutoGenerated(isAutoGenerated);

			return task;
		}

		return null;
	}

	/**
	 * 初始化组件
	 */
	private void initializeComponent() {
		// 所有注入对象来自ServiceLocator，人为getService
		ServiceLocator locator = ServiceLocator.getInstance();
		// Services are looked up by bean name. Only these three fields are replaced; the other
		// collaborators keep their injected values.
		this.iTimingGatherDao = (ITimingGatherDao) locator
				.getService("iTimingGatherDao");
		this.iGatherDispatch = (IGatherDispatch) locator
				.getService("iGatherDispatch");
		this.iTaskManager = (ITaskManager) locator.getService("iTaskManager");
	}

	/**
	 * 启动方法
	 */
	@Override
	public boolean startVisuServiceComponent() {

		// The election runs on its own thread, so the method returns at once even when that thread
		// sleeps for minutes waiting on another node's heartbeat.
		Thread thread=new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					// A RootCondition on TimerGatherFlag with no further criteria fetches the flag
					// rows, and only the first row is used.
					PageQuery pageQuery=new PageQuery();
					RootCondition condition= new RootCondition("TimerGatherFlag");
					pageQuery.setConditions(condition);
					Object obj=iCRUDService.queryObjectBackend(pageQuery);
					Page  page=(Page) obj;
					List ls=page.getResult();
					if(CollectionUtils.isNotEmpty(ls)){
						timerGatherFlag=(TimerGatherFlag) ls.get(0);
					}
					// With no row, this node creates the flag with a fresh id and locked=true and
					// takes over. The heartbeat loop's first save then writes the flag out.
					if(timerGatherFlag==null){
						timerGatherFlag=new TimerGatherFlag();
						timerGatherFlag.setId(GenerateKeyUtil.gen32UID());
						timerGatherFlag.setLocked(true);
						timerGatherFlag.setStartTime(new Date());
						// Takeover always runs the same two steps: start the heartbeat loop of
						// this instance on a new thread, then schedule all usable timer tasks.
						Thread t = new Thread(TimingGatherServiceImpl.this);
						t.start();
						startTimingGather();
					}else{
						boolean locked=timerGatherFlag.isLocked();
						// An unlocked flag is taken over at once, without checking the age of the
						// heartbeat.
						if(locked==false){
							timerGatherFlag.setStartTime(new Date());
							Thread t = new Thread(TimingGatherServiceImpl.this);
							t.start();
							startTimingGather();
						}else{
							// Heartbeat age in milliseconds. Example: heartTime 30000 ms ago gives
							// 30000, which is under 120000, so this node waits two minutes and
							// reads the flag again.
							Date detDate= timerGatherFlag.getHeartTime();
							Date crrDate=new Date();
							long outTime=crrDate.getTime()-detDate.getTime();
							if(outTime<2*60*1000){
								try {
									Thread.sleep(2*60*1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// The second read again takes the first row, which holds the
								// heartbeat written by the other node during the wait.
								Object obj1=iCRUDService.queryObjectBackend(pageQuery);
								Page  page1=null;
								List ls1=null;					
									page1=(Page) obj1;
									ls1=((Page) obj1).getResult();
							 
								timerGatherFlag=(TimerGatherFlag) ls1.get(0);
								Date detDate1= timerGatherFlag.getHeartTime();
								Date crrDate1=new Date();
								long outTime1=crrDate1.getTime()-detDate1.getTime();
								// Take over only if the heartbeat is now more than 120000 ms old,
								// for example 150000 ms. Otherwise this thread keeps polling
								// through verifyOutTime.
								if(outTime1>2*60*1000){
									timerGatherFlag.setStartTime(new Date());
									Thread t = new Thread(TimingGatherServiceImpl.this);
									t.start();
									startTimingGather();
								}else{
									// Polling continues on this same standby thread, so the
									// standbyThread identity check inside verifyOutTime matches
									// it.
									verifyOutTime(outTime1);
								}
							}else{
								// A heartbeat 120000 ms or more old counts as dead, and the node
								// takes over without waiting.
								timerGatherFlag.setStartTime(new Date());
								Thread t = new Thread(TimingGatherServiceImpl.this);
								t.start();
								startTimingGather();
							}
							
							}
						}
					
				} catch (Exception e) {
					// Any exception ends the election with a printed stack trace. Nothing here
					// retries it.
					e.printStackTrace();
				}
			}
		});
		// Stored before start so the check in verifyOutTime sees this thread as current. A later
		// start replaces the value, and a stop nulls it.
		standbyThread = thread;
		thread.start();
		// The start is under way; whether this node takes the lead is decided on the background
		// thread.
		return true;
		
		
	}

	/**
	 * Polls the flag every 60000 ms until the heartbeat is at least 120000 ms old, then takes over
	 * exactly as startVisuServiceComponent does. It gives up when the component stops or starts again.
	 */
	public void verifyOutTime(long outTime){
		// Example: an age of 90000 leads to a 60000 ms sleep and a new read; if the age is then
		// 150000, the loop exits and this node takes over.
		while(outTime<2*60*1000){
			try {
				Thread.sleep(60*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Checked after each sleep so that a stop or restart during the wait ends polling
			// before another read.
			if(Thread.currentThread()!=standbyThread){
				return;
			}
			PageQuery pageQuery=new PageQuery();
			RootCondition condition= new RootCondition("TimerGatherFlag");
			pageQuery.setConditions(condition);
			Object obj1=iCRUDService.queryObjectBackend(pageQuery);
			Page  page1=null;
			List ls1=null;					
				page1=(Page) obj1;
				ls1=((Page) obj1).getResult();
		 
			// Refreshes the shared flag object, so the heartbeat loop started below writes to this
			// latest copy.
			timerGatherFlag=(TimerGatherFlag) ls1.get(0);
			Date detDate1= timerGatherFlag.getHeartTime();
			Date crrDate1=new Date();
			outTime=crrDate1.getTime()-detDate1.getTime();
		}
		timerGatherFlag.setStartTime(new Date());
		Thread t = new Thread(this);
		t.start();
		startTimingGather();

		}
	
	/**
	 * Heartbeat loop that runs until the component stops or a newer heartbeat thread replaces it.
	 * It writes heartTime every 60000 ms, which keeps other
	 * instances' age checks under 120000 ms. An interrupt is only printed and the loop keeps
	 * going.
	 */
	@Override
	public void  run() {
		Thread current = Thread.currentThread();
		// Taking the field makes an earlier heartbeat loop exit after its current sleep, so only
		// the newest loop keeps saving.
		heartbeatThread = current;
		while (current == heartbeatThread) {
			timerGatherFlag.setHeartTime(new Date());
			// Saves the whole flag, so startTime and, for a new flag, its id and locked value are
			// written along with the heartbeat.
			iCRUDService.saveOrUpdateObject(timerGatherFlag);
			try {
				Thread.sleep(60*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	

	/**
	 * 停止方法
	 */
	@Override
	public boolean stopVisuServiceComponent() {
		// Nulling both fields ends the heartbeat and polling loops after their current sleeps. The
		// flag row is not changed, so other nodes take over once its heartTime is 120000 ms old.
		heartbeatThread = null;
		standbyThread = null;
		try {
			this.stopTimingGather();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when stopTimingGather throws.
		return false;
	}

	/**
	 * 循环数据库中的schemaId的SchemaTimerTask，
	 * 清除初始化采集任务时，与TaskManager不一致的TimingGatherTask；
	 * 
	 * @param schemaId
	 * @param timerTasks
	 */
	private void delUnExistSchemaTimerTasks(String schemaId,
			Set<SchemaTimerTask> timerTasks) {
		// 当TaskManager中有此定时任务，而数据库没有此定时任务时，TaskManager需要删除此任务；

		if (StringUtil.isNotNullOrTrimEmpty(schemaId)) {
			// Needs the task manager to list the scheduled ids of the schema's group.
			if (null == this.iTaskManager) {
				this.initializeComponent();
			}

			// The ids are copied into a local list, so the removals below change only this list.
			List<String> taskIds = new ArrayList<String>();
			taskIds.addAll(this.iTaskManager
					.getTaskIdsByTaskGroupName(new StringBuilder()
							.append(taskGroupPrefix).append(schemaId)
							.toString()));
			// Example: the manager holds timingGather_a and timingGather_b while the schema has
			// only task a, so timingGather_b is left and removed. Ids of stored tasks with timer
			// false stay here; handleSaveOrUpdate removes those separately.
			if (CollectionUtils.isNotEmpty(taskIds)
					&& CollectionUtils.isNotEmpty(timerTasks)) {
				// 1.调用ITaskManager，通过schemaId查询全部的定时任务；
				// 2.遍历schemaId对应的定时任务，判断是否齐全；
				// 3.若不齐全，则删除内存中多于数据库中的任务。
				String id = null;
				Iterator<SchemaTimerTask> it = timerTasks.iterator();
				while (it.hasNext()) {
					id = new StringBuilder().append(schedulerPrefix)
							.append(it.next().getId())
							.toString();

					if (taskIds.contains(id)) {
						taskIds.remove(id);
					}
				}

				this.delTimingGatherTask(schemaId, taskIds);
			}

			// When the schema has no timer tasks at all, every scheduled id of its group is
			// removed.
			if (CollectionUtils.isNotEmpty(taskIds)
					&& !CollectionUtils.isNotEmpty(timerTasks)) {
				this.delTimingGatherTask(schemaId, taskIds);
			}
		}
	}

	/**
	 * 删除定时任务的通用方法
	 * 
	 * @param schemaId
	 * @param taskIds
	 */
	private void delTimingGatherTask(String schemaId, List<String> taskIds) {
		if (CollectionUtils.isNotEmpty(taskIds)) {
			Iterator<String> it = taskIds.iterator();
			String taskId = null;
			TimingGatherTask task = null;
			while (it.hasNext()) {
				taskId = it.next();

				// Each removal receives a new task holding only the id, the group name
				// taskGroupPrefix plus schema id, and the schema id; no cron or context is set.
				task = new TimingGatherTask(taskId, taskGroupPrefix
						+ schemaId);
				task.setSchemaId(schemaId);
				this.iTaskManager.removeTask(task);

				log.info("删除定时任务：" + taskId);
			}
		}
	}

	/**
	 * 通过语句提取Schema的ID
	 * 
	 * @param whereCondition
	 * @return
	 */
	private String getSchemaBywhereCondition(String whereCondition) {
		if (StringUtil.isNotNullOrTrimEmpty(whereCondition)) {
			// Spaces are stripped first so that "id = 'abc'" becomes "id='abc'" and matches the
			// pattern. The prefix and the quotes are then removed, which leaves abc.
			whereCondition = whereCondition.replace(" ", "");

			whereCondition = this.getMacherString(whereCondition);

			// 提取ID
			String id = null;
			if (StringUtil.isNotNullOrTrimEmpty(whereCondition)) {
				whereCondition = whereCondition.replaceFirst("^[iI][dD]='", "");
				whereCondition = whereCondition.replace("'", "");
				id = whereCondition;
			}

			return id;
		}

		return null;
	}

	/**
	 * @param whereCondition
	 * @return 正则提取语句
	 */
	private String getMacherString(String whereCondition) {
		// The greedy [\s\S]* reaches the last quote in the string, so any text after the id value
		// up to that quote stays in the match.
		Pattern pattern = Pattern.compile("[iI][dD][=]['][\\s\\S]*[']");
		Matcher matcher = pattern.matcher(whereCondition);

		if (matcher.find()) {
			return matcher.group(0);
		}

		return null;
	}

	/**
	 * 手工维护采集数据
	 * 
	 * @param schemaId
	 * @return
	 */
	@Override
	@MethodProtoType
	public SchemaVSDataset getTimingGatherVSDataset(String schemaId) {
		SchemaVSDataset schemaVSDataset = null;

		// The schema, its store table name, its column codes and its store mappings must all be
		// present; the first gap returns null.
		SchemaBaseInfo schema = this.iSchemaBaseInfoDao
				.loadSchemaBaseInfo(schemaId);
		// 验证主题信息
		if (null == schema) {
			log.info("获取指定schema："
					+ schemaId
					+ "的schema信息为空，无法采集到数据");
			return null;
		} else if (null == schema.getStoreDefinition()) {
			log.info("获取指定schema："
					+ schemaId
					+ "的存储定义为空，无法采集到数据");
			return null;
		} else if (StringUtil.isNullOrTrimEmpty(schema.getStoreDefinition()
				.getTableNameCode())) {
			log.info("获取指定schema："
					+ schemaId
					+ "的存储表名为空，无法采集到数据");
			return null;
		} else if (null == schema.getColumns()) {
			log.info("获取指定schema："
					+ schemaId
					+ "的列信息空，无法采集到数据");
			return null;
		} else {
			for (SchemaColumnDefinition column : schema.getColumns()) {
				if (StringUtil.isNullOrTrimEmpty(column.getCode())) {
					log.info("获取指定schema："
							+ schemaId
							+ "的列代码为空，无法采集到数据");
					return null;
				}
			}
			if (null == schema.getStoreDefinition().getMappings()) {
				log.info("获取指定schema："
						+ schemaId
						+ "的存储列映射空，无法采集到数据");
				return null;
			}
			for (SchemaStoreMapping mapping : schema.getStoreDefinition()
					.getMappings()) {
				if (StringUtil.isNullOrTrimEmpty(mapping.getSchemaCode())) {
					log
							.info("获取指定schema："
									+ schemaId
									+ "的存储列映射中，schema列代码为空，无法采集到数据");
					return null;
				} else if (StringUtil.isNullOrTrimEmpty(mapping.getStoreCode())) {
					log.info("获取指定schema："
							+ schemaId
							+ "的存储列映射中，存储列代码为空，无法采集到数据");
					return null;
				}
			}

		}

		// A task with no cron code or no gather definition is skipped, but a mapping without codes
		// returns null for the whole call.
		List<SchemaTimerTask> schemaTimerTasks = this.iTimingGatherDao
				.getSchemaTimerTaskBySchemaId(schemaId);

		if (CollectionUtils.isNotEmpty(schemaTimerTasks)) {
			List<VSDataset> vsDatasets = new ArrayList<VSDataset>();

			Iterator<SchemaTimerTask> it = schemaTimerTasks.iterator();
			SchemaTimerTask schemaTimerTask = null;

			while (it.hasNext()) {
				schemaTimerTask = it.next();

				schemaTimerTask.initDictionary();

				if (StringUtil.isNullOrTrimEmpty(schemaTimerTask
						.getCronexprCode())) {
					log.info("获取指定schema："
							+ schemaId
							+ "定时任务："
							+ schemaTimerTask.getId()
							+ "的定时频率为空，无法采集到数据");
					continue;
				} else if (null == schemaTimerTask
						.getGatherServiceDefinition()) {
					log.info("获取指定schema："
							+ schemaId
							+ "定时任务："
							+ schemaTimerTask.getId()
							+ "的采集服务定义为空，无法采集到数据");
					continue;
				}

				// 加载字典
				schemaTimerTask.getGatherServiceDefinition().initDictionary();

				if (null == schemaTimerTask.getGatherServiceDefinition()
						.getServiceDefinition()) {
					log.info("获取指定schema："
							+ schemaId
							+ "定时任务："
							+ schemaTimerTask.getId()
							+ "的采集服务为空，无法采集到数据");
					continue;
				} else if (null == schemaTimerTask.getGatherServiceDefinition()
						.getMappings()) {
					log.info("获取指定schema："
							+ schemaId
							+ "定时任务："
							+ schemaTimerTask.getId()
							+ "的采集服务列映射为空，无法采集到数据");
					continue;
				}

				for (GatherServiceMapping mapping : schemaTimerTask
						.getGatherServiceDefinition().getMappings()) {
					if (StringUtil.isNullOrTrimEmpty(mapping.getSchemaCode())) {
						log
								.info("获取指定schema："
										+ schemaId
										+ "定时任务："
										+ schemaTimerTask.getId()
										+ "的采集服务列映射schema列代码为空，无法采集到数据");
						return null;
					} else if (StringUtil.isNullOrTrimEmpty(mapping
							.getReturnCode())) {
						log
								.info("获取指定schema："
										+ schemaId
										+ "定时任务："
										+ schemaTimerTask.getId()
										+ "的采集服务列映射采集列代码为空，无法采集到数据");
						return null;
					}
				}

				GatherContext context = new GatherContext(schemaTimerTask
						.getGatherServiceDefinition(), schemaTimerTask
						.getDsParameters(), schema.getColumns());

				// 调用采集分发
				VSDataset vsDataset = this.iGatherDispatch.doGather(context);
				vsDatasets.add(vsDataset);
			}

			// Built only when the schema has at least one timer task. If every task was skipped,
			// the dataset list is empty; with no tasks, the result is null.
			schemaVSDataset = new SchemaVSDataset();
			schemaVSDataset.setSchema(schema);
			schemaVSDataset.setVsDatasets(vsDatasets);
		}

		return schemaVSDataset;
	}

	@Override
	public void dealTimingGatherTablesExpandColumns(
			List<SchemaTableInfo> schemaTableInfos) {
		if (CollectionUtils.isNotEmpty(schemaTableInfos)) {
			for (SchemaTableInfo schemaTableInfo : schemaTableInfos) {
				// Example: a table with 12 columns whose _gatherTemp table holds 10 value columns
				// and whose _GatherException table holds 12 expands only the temp table, to 12.
				int maxNum = schemaTableInfo.getTableColumns().size();
				String tableName = schemaTableInfo.getName();

				VSTable gatherTempTable = this.iDataBaseService
						.getVSTableByTableName(tableName + "_gatherTemp");
				VSTable gatherExceptionTable = this.iDataBaseService
						.getVSTableByTableName(tableName + "_GatherException");
				List<VSTable> tables = new ArrayList<VSTable>();

				if (maxNum > gatherTempTable.getColumnValueCount()) {
					tables.add(gatherTempTable);
				}

				if (maxNum > gatherExceptionTable.getColumnValueCount()) {
					tables.add(gatherExceptionTable);
				}

				if (CollectionUtils.isNotEmpty(tables)) {
					this.iTimingGatherDao.expandTimingGatherTablesColumn(
							tables, maxNum);
				}
			}
		}
	}

	@Override
	public void dealTimingGatherTablesExpandColumns() {
		// The shared temp and exception tables must fit the widest table, so the maximum column
		// value count across table infos is used.
		int maxNum = this.iSchemaTableInfoDao.getMaxColumnValueNum();

		VSTable gatherTempTable = this.iDataBaseService
				.getVSTableByTableName("visu_gather_value_temp");
		VSTable gatherExceptionTable = this.iDataBaseService
				.getVSTableByTableName("visu_gather_value_exception");
		List<VSTable> tables = new ArrayList<VSTable>();

		if (maxNum > gatherTempTable.getColumnValueCount()) {
			tables.add(gatherTempTable);
		}

		if (maxNum > gatherExceptionTable.getColumnValueCount()) {
			tables.add(gatherExceptionTable);
		}

		if (CollectionUtils.isEmpty(tables)) {
			return;
		} else {
			this.iTimingGatherDao.expandTimingGatherTablesColumn(tables, maxNum);
		}
	}

	// ----------- 此处以下为get或set注入-------------

	@Autowired
	public void setTaskManager(
			@Qualifier("iTaskManager") ITaskManager iTaskManager) {
		// The qualifier selects the bean named iTaskManager; the same name is used by the
		// ServiceLocator lookup.
		this.iTaskManager = iTaskManager;
	}

	@Autowired
	public void setiGatherDispatch(IGatherDispatch iGatherDispatch) {
		this.iGatherDispatch = iGatherDispatch;
	}

	@Autowired
	public void setiTimingGatherDao(ITimingGatherDao iTimingGatherDao) {
		this.iTimingGatherDao = iTimingGatherDao;
	}

	@Autowired
	public void setiSchemaBaseInfoDao(ISchemaBaseInfoDao iSchemaBaseInfoDao) {
		this.iSchemaBaseInfoDao = iSchemaBaseInfoDao;
	}

	@Autowired
	public void setiSchemaTableInfoDao(ISchemaTableInfoDao iSchemaTableInfoDao) {
		this.iSchemaTableInfoDao = iSchemaTableInfoDao;
	}

	@Autowired
	public void setiDataBaseService(IDataBaseService iDataBaseService) {
		this.iDataBaseService = iDataBaseService;
	}

	@Autowired
	public void setiCrudDao(ICRUDDao iCrudDao) {
		this.iCrudDao = iCrudDao;
	}

	// ------------ICRUDListener接口实现------------------

	@Override
	public void handleSave(SaveEvent event) {
	}

	@Override
	public void handleSaveOrUpdate(SaveOrUpdateEvent event) {
		// The lazy lookup checks only the DAO field, but it refills the task manager and
		// dispatcher as well.
		if (null == this.iTimingGatherDao) {
			this.initializeComponent();
		}

		SchemaBaseInfo schema = null;
		// Only SchemaBaseInfo sources are handled; other saved entities are ignored.
		if (event.getSource() instanceof SchemaBaseInfo) {
			schema = (SchemaBaseInfo) event.getSource();

			// 1.调用ITaskManager，通过schemaId查询全部的定时任务；
			// 2.遍历schemaId对应的定时任务，判断是否齐全；
			// 3.若不齐全，则删除内存中多于数据库中的任务。
			this
					.delUnExistSchemaTimerTasks(schema.getId(), schema
							.getTimerTasks());

			// Boolean.TRUE.equals treats a null timer as off, so such a task is removed rather
			// than scheduled.
			if (null != schema.getTimerTasks()) {
				Iterator<SchemaTimerTask> it = schema.getTimerTasks()
						.iterator();
				while (it.hasNext()) {
					SchemaTimerTask task = it.next();

					//需要定时启动的任务
					if (Boolean.TRUE.equals(task.getTimer())) {
						this.saveOrUpdateTimingGatherTask(task, schema);
					}else{
		                //不需要定时启动的任务
						List<String> taskIds = new ArrayList<String>();
						// Uses the same timingGather_ id form as scheduling, so the matching task
						// is removed from the group of this schema.
						taskIds.add(new StringBuilder().append(schedulerPrefix)
								.append(task.getId()).toString());
						delTimingGatherTask(schema.getId(), taskIds);
					}
				}
			}
		}
	}

	@Override
	public void handleDelete(DeleteEvent event) {
		String whereCondition = null;

		// Only deletes of SchemaBaseInfo are handled. The schema id comes from the where clause of
		// the delete, and every scheduled task in the group of that schema is removed.
		if (SchemaBaseInfo.class.getName().equals(
				event.getSource().getEntityClassName())) {
			whereCondition = event.getSource().getDeleteWhereCondition();

			String schemaId = getSchemaBywhereCondition(whereCondition);

			if (StringUtil.isNotNullOrTrimEmpty(schemaId)) {
				List<String> taskIds = this.iTaskManager
						.getTaskIdsByTaskGroupName(new StringBuilder().append(
								taskGroupPrefix).append(schemaId).toString());

				this.delTimingGatherTask(schemaId, taskIds);
			}
		}
	}
}
