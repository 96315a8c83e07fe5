/*
 * Declares the operations on the registry of service components: lookups by name, sets filtered by
 * started or stopped state, a map from name to started state, and registering, unregistering,
 * starting and stopping either one component or a list. Single-component operations return whether
 * they succeeded, while the list variants return nothing.
 */
package visu.platform.base.manager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import visu.platform.base.manager.entity.ServiceComponent;

/**
 * In ServiceComponentManageServiceImpl the name-based start and stop differ from the overloads
 * taking a component: by name, a component already in the requested state counts as success, while
 * startVisuServiceComponent and stopVisuServiceComponent return false for it. The set and map
 * queries there return null, not an empty result, when nothing is registered.
 */
public interface IServiceComponentManageService {

    /**
     * 获取当前所有已注册可视化服务组件
     *
     * @return
     */
    public Set<ServiceComponent> getAllRegistedServiceComponents();

    /**
     * 获取当前所有已启动可视化服务组件
     *
     * @return
     */
    public Set<ServiceComponent> getAllStartedServiceComponents();

    /**
     * 获取当前所有已注册可视化服务组件及状态
     *
     * @return
     */
    public Map<String, Boolean> getAllStatusOfRegistedServiceComponents();

    /**
     * 获取当前所有已终止可视化服务组件
     *
     * @return
     */
    public Set<ServiceComponent> getAllStoppedServiceComponents();

    /**
     * 根据名称获取已注册可视化服务组件
     *
     * @return
     */
    public ServiceComponent getServiceComponent(String name);

    /**
     * 检查当前是否存在已注册可视化服务组件
     *
     * @return
     */
    public boolean isRegistedServiceComponent(String name);

    /**
     * 检查当前可视化服务组件是否已启动
     *
     * @return
     */
    public boolean isStartedServiceComponent(String name);

    /**
     * 启动指定名称可视化服务组件
     */
    public boolean startServiceComponent(String name);

    /**
     * 终止指定名称可视化服务组件
     */
    public boolean stopServiceComponent(String name);

    /**
     * 注册可视化服务组件
     */
    void registVisuServiceComponents(List<ServiceComponent> components);

    /**
     * 注销可视化服务组件
     */
    void offVisuServiceComponents(List<ServiceComponent> components);

    /**
     * 注册可视化服务组件
     */
    boolean registVisuServiceComponent(ServiceComponent component);

    /**
     * 注销可视化服务组件
     */
    boolean offVisuServiceComponent(ServiceComponent component);

    /**
     * 启动可视化服务组件
     */
    void startVisuServiceComponents(List<ServiceComponent> components);

    /**
     * 终止可视化服务组件
     */
    void stopVisuServiceComponents(List<ServiceComponent> components);

    /**
     * 启动可视化服务组件
     */
    boolean startVisuServiceComponent(ServiceComponent component);

    /**
     * 终止可视化服务组件
     */
    boolean stopVisuServiceComponent(ServiceComponent component);

}
