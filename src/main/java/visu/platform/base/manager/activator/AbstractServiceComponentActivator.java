/*
 * Keeps a single registry of service components in a static set shared by every activator
 * subclass, and registers or unregisters entries in it. Registering adds a component once and
 * marks it registered; unregistering removes it, clears that mark and, if the component was
 * started, asks its activator to stop it.
 */
package visu.platform.base.manager.activator;

import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.util.HashSet;
import java.util.Set;

import visu.platform.base.manager.IServiceComponentActivator;
import visu.platform.base.manager.entity.ServiceComponent;
import visu.platform.base.manager.util.ServiceComponentUtil;

public abstract class AbstractServiceComponentActivator<T extends AbstractServiceComponentActivator> implements
        IServiceComponentActivator {

    /**
     * The manage service reads and changes this set directly, and membership depends on the equals
     * and hashCode of ServiceComponent.
     */
    public static Set<ServiceComponent> components = new HashSet<ServiceComponent>();

    private static ILog logger = CommonLogFactory.getLog(AbstractServiceComponentActivator.class);

    public boolean regist(ServiceComponent component) {
        if (components.contains(component)) {
            logger.error("可视化服务组件[{}]已注册，无法重复注册", new Object[]{ServiceComponentUtil.getName(component)});
            return false;
        } else {
            component.setRegisted(true);
            components.add(component);
            logger.info("注册可视化服务组件[{}]成功", new Object[]{ServiceComponentUtil.getName(component)});
            return true;
        }
    }

    public boolean off(ServiceComponent component) {
        if (!components.contains(component)) {
            logger.error("可视化服务组件[{}]已注销，无法重复注销", new Object[]{ServiceComponentUtil.getName(component)});
            return false;
        } else {
            components.remove(component);
            component.setRegisted(false);
            boolean flag = false;
            if (component.getStarted()) {
                flag = component.getComponent().stopVisuServiceComponent();

                if (flag) {
                    component.setStarted(false);
                    logger.info("注销可视化服务组件[{}]成功", new Object[]{ServiceComponentUtil.getName(component)});
                } else {
                    logger.info("注销可视化服务组件[{}]失败", new Object[]{ServiceComponentUtil.getName(component)});
                }
            } else {
                logger.info("注销可视化服务组件[{}]成功", new Object[]{ServiceComponentUtil.getName(component)});
            }
            // Returns true only when a started component was stopped. A registered component that
            // was never started is still removed and logged as a success, yet the result is false
            // because flag stays false. A failed stop leaves the component removed but still
            // marked started.
            return flag;
        }
    }
}
