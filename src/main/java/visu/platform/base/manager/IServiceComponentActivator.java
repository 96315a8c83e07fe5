/*
 * Lets a component be started and stopped, with each call reporting success as a boolean.
 */
package visu.platform.base.manager;

public interface IServiceComponentActivator {

    /**
     * 启动可视化服务组件
     *
     * @return
     */
    public boolean startVisuServiceComponent();

    /**
     * 终止可视化服务组件
     *
     * @return
     */
    public boolean stopVisuServiceComponent();

}
