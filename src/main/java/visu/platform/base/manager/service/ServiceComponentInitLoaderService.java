/*
 * Starts configured service components after the container has set this bean's properties. The
 * injected components map pairs a service name with a string. If the map is non-empty,
 * afterPropertiesSet starts a thread that waits 30 seconds. Then, for each name whose value equals
 * "true", it looks the service up as an activator and, when one is found, asks the manage service
 * to start it by that same name.
 */
package visu.platform.base.manager.service;

import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;
import com.techstar.framework.core.service.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

import visu.platform.base.manager.IServiceComponentManageService;
import visu.platform.base.manager.IServiceComponentActivator;

/**
 * 可视化服务组件初始化加载器
 */
public class ServiceComponentInitLoaderService implements InitializingBean {
    private Map components = new HashMap();
    private static ILog logger = CommonLogFactory.getLog(ServiceComponentInitLoaderService.class);

    /**
     * 启动组件
     *
     * @param components
     * @throws Exception
     */
    private void startServiceComponents(Map components) throws Exception {
        IServiceComponentActivator component = null;
        for (Object keyObject : components.keySet()) {
            String key = (String) keyObject;
            // The value must be a String that matches "true" case-sensitively, so "TRUE" leaves
            // the component unstarted. A non-String value throws ClassCastException and a null
            // value throws NullPointerException.
            if (((String) components.get(key)).equals("true")) {
                component = null;
                try {
                    component = (IServiceComponentActivator) ServiceLocator.getInstance().getService(key);
                } catch (Exception e) {
                    // 获取服务组件对象失败，打印日志
                    e.printStackTrace();
                    logger.error("获取可视化服务组件对象[{}]失败", new Object[]{(component == null ? key : component.getClass().getName())});
                }
                if (null != component) {
                    // through the manage service, which records the component as started
                    ((IServiceComponentManageService) ServiceLocator.getInstance().getService("iServiceComponentManageService")).startServiceComponent(key);
                }
            }
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        if (!components.isEmpty()) {
            new Thread() {
                public void run() {
                    try {
                        // Waiting on a separate thread keeps bean initialization from blocking.
                        // Any exception escaping the loop is only printed, and it ends processing
                        // of the remaining entries.
                        Thread.currentThread().sleep(30000);
                        startServiceComponents(components);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public Map getComponents() {
        return components;
    }

    public void setComponents(Map components) {
        this.components = components;
    }
}
