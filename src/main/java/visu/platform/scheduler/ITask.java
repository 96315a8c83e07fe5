/*
 * Describes a schedulable task: its id and group, the job class, the cron expression, job
 * parameters, the scheduler name and the listeners to notify.
 */
package visu.platform.scheduler;

import java.util.List;
import java.util.Map;

public interface ITask
{

    String getTaskType();

    String getTaskGroupName();


    String getTaskId();

    Class getTimerTask();

    String getCronExpression();

    Map getTaskParameters();

    
    String getSchedulerNameOfTask();
    
    List<TaskListener> getTaskListeners();


}
