/*
 * A ready-made ITask whose id and cron expression are set through setters. Group, type and
 * scheduler name are all fixed to "default", the job class is TimerTaskDefault and there are no
 * parameters. Subclasses can override the fixed getters.
 */
package visu.platform.scheduler.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import visu.platform.scheduler.ITask;
import visu.platform.scheduler.TaskListener;

public class BaseTask implements ITask
{

    protected String taskId;

    protected String cronExpression;


    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }

    @Override
    public String getTaskId()
    {
        return taskId;
    }

    public void setCronExpression(String cronExpression)
    {
        this.cronExpression = cronExpression;
    }

    @Override
    public String getCronExpression()
    {
        return cronExpression;
    }

    @Override
    public String getTaskGroupName()
    {
        return "default";
    }

    @Override
    public String getTaskType()
    {
        return "default";
    }

    @Override
    public Class getTimerTask() {
        return TimerTaskDefault.class;
    }

    @Override
    public Map getTaskParameters()
    {
        // Returning null makes TaskManagerImpl skip copying parameters, because
        // MapUtils.isNotEmpty treats null as empty.
        return null;
    }

    
    @Override
    public String getSchedulerNameOfTask()
    {
        return "default";
    }

    @Override
    public List<TaskListener> getTaskListeners()
    {
        // A new list holding one no-op listener is built on each call, so a caller that calls this
        // twice gets two different listener instances.
        List<TaskListener> listeners=new ArrayList<TaskListener>();
        listeners.add(new TaskListener()
        {
            @Override
            public void onAddTaskEvent()
            {
            }

            @Override
            public void onChangedTaskEvent()
            {
            }

            @Override
            public void onDeleteTaskEvent() {
            }
        });
        return listeners;
    }
}
