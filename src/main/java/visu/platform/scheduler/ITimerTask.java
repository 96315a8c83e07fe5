/*
 * A Quartz job that also reports which kind of task it is.
 */
package visu.platform.scheduler;

import org.quartz.Job;

public interface ITimerTask extends Job {

	TaskType getTaskType();

	public enum TaskType {
		gather, revelation, other;
	}

}
