/*
 * Callbacks fired after a task is added, deleted or changed.
 */
package visu.platform.scheduler;

public interface TaskListener
{

    void onAddTaskEvent();

    void onDeleteTaskEvent();

    void onChangedTaskEvent();
}
