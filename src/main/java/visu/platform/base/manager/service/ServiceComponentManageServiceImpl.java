/*
 * Answers queries about the shared component set held in
 * AbstractServiceComponentActivator.components and changes the state of its entries. The query
 * methods filter that set by the started flag or build a name-to-state map, and they return null
 * when the set is empty. The name-based methods first resolve a component through
 * ServiceComponentUtil.getServiceComponent. Registering and unregistering delegate to the
 * component's own activator. Starting and stopping call the activator's start or stop method, then
 * update the started flag and put the component back into the set. The list methods apply the
 * single-component method to each element and ignore the results.
 */
package visu.platform.base.manager.service;

import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

import visu.platform.base.manager.IServiceComponentManageService;
import visu.platform.base.manager.activator.AbstractServiceComponentActivator;
import visu.platform.base.manager.entity.ServiceComponent;
import visu.platform.base.manager.util.ServiceComponentUtil;
import visu.platform.base.manager.util.StringUtil;

/**
 * Published under the bean name iServiceComponentManageService, the name the init loader uses to
 * look this service up.
 */
@PublishService
@Component("iServiceComponentManageService")
public class ServiceComponentManageServiceImpl implements IServiceComponentManageService {

    private static ILog logger = CommonLogFactory.getLog(ServiceComponentManageServiceImpl.class);

    @MethodProtoType
    public Set<ServiceComponent> getAllRegistedServiceComponents() {
        // Returns the shared set itself rather than a copy, so a caller that changes it changes
        // the registry every other method reads.
        return AbstractServiceComponentActivator.components;
    }

    @MethodProtoType
    public Set<ServiceComponent> getAllStartedServiceComponents() {
        // An empty registry yields null rather than an empty set, so callers must check for null.
        // A non-empty registry with no started component yields an empty set.
        if (null != AbstractServiceComponentActivator.components && !AbstractServiceComponentActivator.components.isEmpty()) {
            Set<ServiceComponent> results = new HashSet<ServiceComponent>();

            for (ServiceComponent component : AbstractServiceComponentActivator.components) {

                if (component.getStarted())
                    results.add(component);
            }
            return results;
        } else {
            return null;
        }
    }

    @MethodProtoType
    public Set<ServiceComponent> getAllStoppedServiceComponents() {
        // Mirrors the started query with the flag inverted, including null for an empty registry.
        if (null != AbstractServiceComponentActivator.components && !AbstractServiceComponentActivator.components.isEmpty()) {
            Set<ServiceComponent> results = new HashSet<ServiceComponent>();
            for (ServiceComponent component : AbstractServiceComponentActivator.components) {
                if (!component.getStarted()) {
                    results.add(component);
                }
            }
            return results;
        } else {
            return null;
        }
    }

    @MethodProtoType
    public Map<String, Boolean> getAllStatusOfRegistedServiceComponents() {
        if (null != AbstractServiceComponentActivator.components && !AbstractServiceComponentActivator.components.isEmpty()) {
            Map<String, Boolean> map = new HashMap<String, Boolean>();
            for (ServiceComponent component : AbstractServiceComponentActivator.components) {
                // Components with a null or blank name are logged and left out, since the name is
                // the map key. Two components with the same name overwrite each other, and
                // whichever the set iterates last wins.
                if (StringUtil.isNullOrTrimEmpty(component.getName())) {
                    logger.error("未指定可视化服务组件[{}]名称", new Object[]{ServiceComponentUtil.getName(component)});
                    continue;
                }
                map.put(component.getName(), component.getStarted());
            }
            return map;
        } else {
            return null;
        }
    }

    @MethodProtoType
    public ServiceComponent getServiceComponent(String name) {
        return ServiceComponentUtil.getServiceComponent(name);
    }

    @MethodProtoType
    public boolean isRegistedServiceComponent(String name) {
        // Returns false both for an unknown name and for a found component whose registered flag
        // is false, so callers cannot tell the two cases apart.
        ServiceComponent component = ServiceComponentUtil.getServiceComponent(name);
        if (null != component) {
            return component.getRegisted();
        }
        return false;
    }

    @MethodProtoType
    public boolean isStartedServiceComponent(String name) {
        ServiceComponent component = ServiceComponentUtil.getServiceComponent(name);
        if (null != component) {
            return component.getStarted();
        }
        return false;
    }

    /**
     * A component that is already started counts as success and returns true, whereas
     * startVisuServiceComponent returns false in that case. An unknown name returns false.
     */
    @MethodProtoType
    public boolean startServiceComponent(String name) {
        ServiceComponent component = ServiceComponentUtil.getServiceComponent(name);

        if (null == component) {
            logger.info("未找到可视化服务组件，名称[{}]", new Object[]{name});
            return false;
        } else if (!component.getStarted()) {
            return startVisuServiceComponent(component);
        } else if (component.getStarted()) {
            logger.info("可视化服务组件[{}]已启动", new Object[]{ServiceComponentUtil.getName(component)});
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirrors startServiceComponent: an already stopped component returns true, and only a started
     * one is passed on to stopVisuServiceComponent.
     */
    @MethodProtoType
    public boolean stopServiceComponent(String name) {
        ServiceComponent component = ServiceComponentUtil.getServiceComponent(name);

        if (null == component) {
            logger.info("未找到可视化服务组件，名称[{}]", new Object[]{name});
            return false;
        } else if (component.getStarted()) {
            return stopVisuServiceComponent(component);
        } else if (!component.getStarted()) {
            logger.info("可视化服务组件[{}]已停止", new Object[]{ServiceComponentUtil.getName(component)});
            return true;
        } else {
            return false;
        }
    }

    @MethodProtoType
    public void registVisuServiceComponents(List<ServiceComponent> components) {
        // A null or empty list is ignored. Each per-component result is discarded, so a false from
        // one element neither stops the loop nor reaches the caller.
        if (CollectionUtils.isNotEmpty(components)) {
            for (ServiceComponent component : components) {
                registVisuServiceComponent(component);
            }
        }
    }

    @MethodProtoType
    public void offVisuServiceComponents(List<ServiceComponent> components) {
        if (CollectionUtils.isNotEmpty(components)) {
            for (ServiceComponent component : components) {
                offVisuServiceComponent(component);
            }
        }
    }

    @MethodProtoType
    public boolean registVisuServiceComponent(ServiceComponent component) {
        // Registration goes through the activator the component carries; its regist adds the
        // component to the shared set once and returns false for a duplicate.
        return component.getComponent().regist(component);
    }

    @MethodProtoType
    public boolean offVisuServiceComponent(ServiceComponent component) {
        // The activator's off returns true only if a started component was stopped, so a
        // never-started component comes back false even though it is removed.
        return component.getComponent().off(component);
    }

    @MethodProtoType
    public void startVisuServiceComponents(List<ServiceComponent> components) {
        if (CollectionUtils.isNotEmpty(components)) {
            for (ServiceComponent component : components) {
                startVisuServiceComponent(component);
            }
        }
    }

    @MethodProtoType
    public void stopVisuServiceComponents(List<ServiceComponent> components) {
        if (CollectionUtils.isNotEmpty(components)) {
            for (ServiceComponent component : components) {
                stopVisuServiceComponent(component);
            }
        }
    }

    /**
     * 启动可视化服务组件
     *
     * @param component
     */
    @MethodProtoType
    public boolean startVisuServiceComponent(ServiceComponent component) {
        // Registry membership is checked first, then the started flag, and only then is the
        // activator called. Both guard failures return false without touching any state.
        if (!AbstractServiceComponentActivator.components.contains(component)) {
            logger.error("可视化服务组件[{}]尚未注册，无法启动", new Object[]{ServiceComponentUtil.getName(component)});
            return false;
        } else if (component.getStarted()) {
            logger.error("可视化服务组件[{}]已启动，无法重复启动", new Object[]{ServiceComponentUtil.getName(component)});
            return false;
        } else {
            if (component.getComponent().startVisuServiceComponent()) {
                // The component is removed before its flag changes and added back afterwards. This
                // keeps the set able to find the entry even if ServiceComponent's hashCode
                // includes the started flag.
                AbstractServiceComponentActivator.components.remove(component);
                component.setStarted(true);
                AbstractServiceComponentActivator.components.add(component);
                logger.info("启动可视化服务组件[{}]成功", new Object[]{ServiceComponentUtil.getName(component)});
                return true;
            } else {
                // On failure the flag is set to false explicitly, the set is left as it is, and
                // false is returned.
                component.setStarted(false);
                logger.info("启动可视化服务组件[{}]失败", new Object[]{ServiceComponentUtil.getName(component)});
                return false;
            }
        }
    }

    /**
     * 终止可视化服务组件
     *
     * @param component
     */
    @MethodProtoType
    public boolean stopVisuServiceComponent(ServiceComponent component) {
        if (!AbstractServiceComponentActivator.components.contains(component)) {
            logger.error("可视化服务组件[{}]尚未注册，无法停止", new Object[]{ServiceComponentUtil.getName(component)});
            return false;
        } else if (!component.getStarted()) {
            logger.error("可视化服务组件[{}]已停止，无法重复停止", new Object[]{ServiceComponentUtil.getName(component)});
            return false;
        } else {
            // Same remove, update and re-add order as starting, with the flag going to false here.
            if (component.getComponent().stopVisuServiceComponent()) {
                AbstractServiceComponentActivator.components.remove(component);
                component.setStarted(false);
                AbstractServiceComponentActivator.components.add(component);
                logger.info("停止可视化服务组件[{}]成功", new Object[]{ServiceComponentUtil.getName(component)});
                return true;
            } else {
                // A failed stop keeps the component marked started, so a later stop request will
                // try the activator again.
                component.setStarted(true);
                logger.info("停止可视化服务组件[{}]失败", new Object[]{ServiceComponentUtil.getName(component)});
                return false;
            }
        }
    }

}
