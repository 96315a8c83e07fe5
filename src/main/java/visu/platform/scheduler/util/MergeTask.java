/*
 * Pairs a task with the merge action (add, modify or delete) that MergeTaskUtils applies to it.
 */
package visu.platform.scheduler.util;

import visu.platform.scheduler.ITask;

public class MergeTask
{
    private ITask task;
    private MergeTaskUtils.MergeType type;

    public ITask getTask() {
        return task;
    }

    public void setTask(ITask task) {
        this.task = task;
    }

    public MergeTaskUtils.MergeType getType() {
        return type;
    }

    public void setType(MergeTaskUtils.MergeType type) {
        this.type = type;
    }
}
