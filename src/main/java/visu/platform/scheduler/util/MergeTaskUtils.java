/*
 * Runs a list of queued task actions against the task manager in list order. It maps add to
 * addTask, modify to modifyTask and delete to removeTask.
 */
package visu.platform.scheduler.util;

import com.techstar.framework.core.service.ServiceLocator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.scheduler.ITaskManager;

public class MergeTaskUtils implements Runnable
{

    public  enum MergeType{
        add,modify,delete
    }

    private static ITaskManager taskManager;

    /**
     * The manager is looked up on first use from the ServiceLocator under "iTaskManager", the
     * component name of TaskManagerImpl. It is then cached in a static field that all instances
     * share.
     */
    private static ITaskManager getTaskManager(){
        if(taskManager == null)
        {
            taskManager = (ITaskManager) ServiceLocator.getInstance().getService("iTaskManager");
        }
        return taskManager;
    }

    private List<MergeTask> mergeTasks;

    @Override
    public void run()
    {
        // A null or empty list does nothing.
        if(CollectionUtils.isNotEmpty(mergeTasks)){
            for (MergeTask mergeTask: mergeTasks) {
                switch (mergeTask.getType()){
                    case add:{
                        getTaskManager().addTask(mergeTask.getTask());
                    }break;
                    case modify:{
                        // Modify passes the task's own cron expression as the new expression.
                        getTaskManager().modifyTask(mergeTask.getTask(), mergeTask.getTask().getCronExpression());
                    }break;
                    case delete:{
                        getTaskManager().removeTask(mergeTask.getTask());
                    }break;
                    default:break;
                }
            }
        }
    }


}
