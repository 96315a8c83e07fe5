/*
 * Builds a group name by putting "Default" before the timer task's type name, so type gather gives
 * "Defaultgather". main tries this with a task whose type is null, which prints "Defaultnull".
 */
package visu.platform.scheduler.util;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import visu.platform.scheduler.ITimerTask;

public class GroupUtils
{

    public static String getTaskGroup(ITimerTask timerTask)
    {
        return "Default" + timerTask.getTaskType();
    }

    public static void main(String[] args)
    {
        ITimerTask timerTask = new ITimerTask() {
            @Override
            public TaskType getTaskType() {
                return null;
            }

            @Override
            public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

            }
        };
        System.out.println(getTaskGroup(timerTask));
    }
}
