/*
 * Schedules ITask objects on a Quartz scheduler. Each task becomes a JobDetail and a CronTrigger
 * that share the task id and group name, and the task's parameters are copied into a job data map.
 * afterPropertiesSet reads the injected factory, keeps its scheduler and starts it on a background
 * thread after a delay. Add, modify and remove notify the task's listeners only after the
 * scheduler calls return without throwing.
 */
package visu.platform.scheduler.service.impl;

import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.SchedulingException;
import org.springframework.stereotype.Component;

import visu.platform.scheduler.ITask;
import visu.platform.scheduler.ITaskManager;
import visu.platform.scheduler.TaskListener;
import visu.platform.scheduler.service.ISchedulerFactory;
import visu.platform.support.CronExpressionUtils;

@Component("iTaskManager")
public class TaskManagerImpl implements ITaskManager, InitializingBean {
	private static ILog log = CommonLogFactory.getLog(TaskManagerImpl.class);

	/**
	 * Seconds to wait before starting the scheduler; 10 becomes 10 * 1000 = 10000 ms in the
	 * startup thread.
	 */
	private static final int startupDelay = 10;
	private static boolean waitForJobsToCompleteOnShutdown = false;

	@Override
	public void modifyTask(ITask task, String newCronExpression) {
		// The method returns silently when the new cron expression is invalid.
		if (!CronExpressionUtils.validExpression(newCronExpression)) {
			return;
		}

		try {
			// The trigger is looked up with the task id as its name, which is the name addTask
			// gives it.
			Trigger trigger = this.scheduler
					.getTrigger(task.getTaskId(), task.getTaskGroupName());
			// When no trigger exists yet, the task is scheduled fresh with the new expression.
			if (trigger != null) {
				CronTrigger ct = (CronTrigger) trigger;

				ct.setCronExpression(newCronExpression);
				this.scheduler.pauseJob(task.getTaskId(),
						task.getTaskGroupName());

				// A fresh map replaces the trigger's job data, so keys missing from the task's
				// current parameters are dropped from the trigger.
				JobDataMap jobDataMap = new JobDataMap();
				if (MapUtils.isNotEmpty(task.getTaskParameters())) {
					Iterator iter = task.getTaskParameters().entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Object,Object> entry = (Map.Entry<Object, Object>) iter.next();
						jobDataMap.put(entry.getKey(), entry.getValue());
					}
				}
				ct.setJobDataMap(jobDataMap);
				// The same modified trigger object is passed back, so the scheduler stores its new
				// expression and data under the same name.
				this.scheduler.rescheduleJob(task.getTaskId(),
						task.getTaskGroupName(), trigger);

				notifyChangeTaskListeners(task);
			} else {
				// With no trigger under this name and group, a job and a cron trigger are built as
				// in addTask, but using newCronExpression instead of task.getCronExpression().
				JobDetail detail = new JobDetail(task.getTaskId(),
						task.getTaskGroupName(), task.getTimerTask());
				if (MapUtils.isNotEmpty(task.getTaskParameters())) {
					Iterator iter = task.getTaskParameters().entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Object,Object> entry = (Map.Entry<Object, Object>) iter.next();
						detail.getJobDataMap().put(entry.getKey(), entry.getValue());
					}
				}
				this.scheduler.scheduleJob(detail, new CronTrigger(task.getTaskId(),
						task.getTaskGroupName(), newCronExpression));
				notifyAddTaskListeners(task);
			}
		} catch (SchedulerException e) {
			throw new RuntimeException(e);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void addTask(ITask task) {
		// An invalid expression makes the call a silent no-op: nothing is scheduled and no
		// listener is notified.
		if (!CronExpressionUtils.validExpression(task.getCronExpression())) {
			return;
		}
		try {
			JobDetail detail = new JobDetail(task.getTaskId(),
					task.getTaskGroupName(), task.getTimerTask());
			
			// Parameters are copied entry by entry; with null or empty parameters, as BaseTask
			// returns, the job data map stays empty.
			if(MapUtils.isNotEmpty(task.getTaskParameters())){
				@SuppressWarnings("rawtypes")
				Iterator iter = task.getTaskParameters().entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Object,Object> entry = (Map.Entry<Object, Object>) iter.next();
					detail.getJobDataMap().put(entry.getKey(), entry.getValue());
				}
			}
			
			Trigger trigger = new CronTrigger(task.getTaskId(),
					task.getTaskGroupName(), task.getCronExpression());
			// Quartz throws if a job with this id and group already exists, and then the listeners
			// are not notified.
			this.scheduler.scheduleJob(detail, trigger);

			notifyAddTaskListeners(task);
		} catch (SchedulerException e) {
			throw new RuntimeException(e);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void removeTask(ITask task) {
		try {
			Scheduler scheduler = this.factory.providerScheduler();
			// Pausing, then unscheduling the trigger, then deleting the job removes both the
			// trigger and the job stored under this id and group.
			scheduler.pauseTrigger(task.getTaskId(), task.getTaskGroupName());
			scheduler.unscheduleJob(task.getTaskId(), task.getTaskGroupName());
			scheduler.deleteJob(task.getTaskId(), task.getTaskGroupName());

			notifyDeleteTaskListeners(task);
		} catch (SchedulerException e) {
			throw new RuntimeException(e);
		}
	}

	protected Scheduler scheduler;

	protected ISchedulerFactory factory;

	@Autowired
	public void setFactory(@Qualifier("iSpringSchedulerFactory") ISchedulerFactory factory)
	{
		this.factory = factory;
	}

	public void afterPropertiesSet() throws Exception {
		this.scheduler = this.factory.providerScheduler();
		// The separate thread lets Spring initialisation finish without waiting out the delay. An
		// interrupted sleep starts the scheduler early, and a start failure is thrown on that
		// thread, not to any caller.
		Thread schedulerThread = new Thread() {
			public void run() {
				try {
					Thread.sleep(TaskManagerImpl.startupDelay * 1000);
				} catch (InterruptedException ex) {
				}
				try {
					TaskManagerImpl.this.scheduler.start();
				} catch (SchedulerException ex) {
					throw new SchedulingException(
							"Could not start Quartz Scheduler after delay", ex);
				}
			}
		};

		schedulerThread.start();
	}

	protected void notifyAddTaskListeners(ITask task) {
		// Each notify method checks and then iterates task.getTaskListeners() in two separate
		// calls, and BaseTask builds a new list on each call.
		if(CollectionUtils.isNotEmpty(task.getTaskListeners())){
			for (TaskListener listener : task.getTaskListeners()) {
				listener.onAddTaskEvent();
			}
		}
	}

	protected void notifyChangeTaskListeners(ITask task) {
		if(CollectionUtils.isNotEmpty(task.getTaskListeners())){
			for (TaskListener listener : task.getTaskListeners()) {
				listener.onChangedTaskEvent();
			}
		}
	}

	private void notifyDeleteTaskListeners(ITask task) {
		if(CollectionUtils.isNotEmpty(task.getTaskListeners())){
			for (TaskListener listener : task.getTaskListeners()) {
				listener.onDeleteTaskEvent();
			}
		}
	}

	@Override
	public List<String> getTaskIdsByTaskGroupName(String taskGroupName) {
		try {
			// Trigger names equal task ids because every trigger is created with the task id as
			// its name. On a scheduler error the stack trace is printed and null is returned.
			String[] names = this.scheduler.getTriggerNames(taskGroupName);
			return Arrays.asList(names);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void pauseTimeTask(ITask task) {
		try {
			// The trigger is paused before the job, and resumeTimeTask resumes them in the reverse
			// order.
			this.scheduler.pauseTrigger(task.getTaskId(),
					task.getTaskGroupName());
			this.scheduler.pauseJob(task.getTaskId(), task.getTaskGroupName());
		} catch (SchedulerException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void resumeTimeTask(ITask task) {
		try {
			this.scheduler.resumeJob(task.getTaskId(), task.getTaskGroupName());
			this.scheduler
					.resumeTrigger(task.getTaskId(), task.getTaskGroupName());
		} catch (SchedulerException e) {
			throw new RuntimeException(e);
		}
	}
}
