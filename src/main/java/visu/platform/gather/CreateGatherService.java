/*
 * Builds a processing step for a service definition and attaches the definition as the step's
 * meta. It prefers a container bean looked up by bean name, and falls back to reflective creation
 * by class name.
 */
package visu.platform.gather;

import com.techstar.framework.core.service.ServiceLocator;

import org.apache.commons.lang.StringUtils;

import visu.platform.dataprocess.IDataProcess;
import visu.platform.dataprocess.IDataProcessMeta;
import visu.platform.dataprocess.IServiceDefinition;

public class CreateGatherService {
    
    public static IDataProcess createGatherService(IServiceDefinition definition) {
        try {
            if (StringUtils.isNotEmpty(definition.providerDataServiceBeanName())) {
            	
            	IDataProcess gather = (IDataProcess) ServiceLocator.getInstance().getService(definition.providerDataServiceBeanName());
                // The definition must also implement IDataProcessMeta, or this cast fails.
                gather.setMeta((IDataProcessMeta) definition);
                return gather;
            }

            if (StringUtils.isNotEmpty(definition.providerDataServiceClassName())) {
            	IDataProcess gather = (IDataProcess) Class.forName(definition.providerDataServiceClassName()).newInstance();
                gather.setMeta((IDataProcessMeta) definition);
                return gather;
            }
            throw new RuntimeException("获取采集服务异常,请检查service名称是否在容器中! service = " + definition.providerDataServiceBeanName());
        } catch (Throwable t) {
            throw new RuntimeException("获取采集服务Bean异常,请检查bean名称是否在容器中! beanName = " + definition.providerDataServiceBeanName());
        }
    }
    /**
     * Creates a step by class name only and sets no meta, so the caller must call setMeta itself.
     */
    public static IDataProcess createGatherService (String serviceClass) {
        try {
            IDataProcess gather = (IDataProcess) Class.forName(serviceClass).newInstance();
            return gather;
        } catch (Throwable e) {
            throw new RuntimeException("获取采集服务serviceClass异常,请检查bean名称是否在容器中! serviceClass = " + serviceClass);
        }
    }
}
