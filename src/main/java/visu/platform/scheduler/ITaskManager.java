/*
 * Operations to schedule, reschedule, remove, pause, resume and list tasks described by ITask.
 */
package visu.platform.scheduler;

import java.util.List;

public interface ITaskManager {
	void addTask(ITask task);

	void removeTask(ITask task);

	void modifyTask(ITask task, String newCronExpression);

	List<String> getTaskIdsByTaskGroupName(String taskGroupName);

	void pauseTimeTask(ITask task);

	void resumeTimeTask(ITask task);
}
