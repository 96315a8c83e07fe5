/*
 * Describes how a data service is located and configured. It is found by container bean name or by
 * class name, and its parameter definitions are filled from dataset parameters keyed by name.
 * CreateGatherService tries the bean name first and then the class name.
 */
package visu.platform.dataprocess;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import visu.platform.core.VSParameter;
import visu.platform.core.log.DebugLogProxyFactory;
import visu.platform.core.log.LogWriter;

@SerializableClass
public interface IServiceDefinition extends Serializable{
    LogWriter log = DebugLogProxyFactory.createMultiLevelLog();
    /**
     * 描述：获取服务提供的服务的BEAN名称
     *
     * @return
     */
    String providerDataServiceBeanName();

    /**
     * 描述：获取服务提供的服务的类名称
     *
     * @return
     */
    String providerDataServiceClassName();
    /**
     * 描述：获取服务的参数实例
     *
     * @return
     */
    List<VSParameter> getParamtersOfInstanceDef();

    /**
     * 描述：根据数据集参数实例化数据服务的参数定义
     *
     * @param parameters
     */
    void instanceParameterValues(Map<String, VSParameter> parameters);

}
