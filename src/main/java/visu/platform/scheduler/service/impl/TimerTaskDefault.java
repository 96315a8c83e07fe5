/*
 * The default job for BaseTask: each firing prints a message with the current time to standard
 * output, and the job reports its type as revelation.
 */
package visu.platform.scheduler.service.impl;

import java.sql.Timestamp;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import visu.platform.scheduler.ITimerTask;

public class TimerTaskDefault implements ITimerTask {

	@Override
	public ITimerTask.TaskType getTaskType() {
		return ITimerTask.TaskType.revelation;
	}

	@Override
	public void execute(JobExecutionContext paramJobExecutionContext)
			throws JobExecutionException {
		System.out.println("call you :"
				+ new Timestamp(System.currentTimeMillis()));
	}

}
