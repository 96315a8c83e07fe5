package visu.platform.base.dao;

import java.util.List;
import java.util.Map;

/**
 * <字段转发组件数据访问对象父接口>
 */

public interface ICommonPushDao
{
    /**
     * 获取处理器的Java类路径
     * @param handlerId
     * @return
     */
    public abstract String getHandlerObjectClass(String handlerId);

    /**
     * 按照管道Id,获取该管道的所有处理器
     */
    public abstract List<Map> getHandlersOfPipelineId(String pipelineId);

    /**
     * 获取所有MQ类型的处理器配置
     * @return
     */
    public abstract List<Map<String, String>> getMQConfigs();

    /**
     * 获取所有Socket类型的处理器配置
     * @return
     */
    public abstract List<Map<String, String>> getSocketConfigs(int type);

    /**
     * 获取所有WS类型的处理器配置
     * @return
     */
    public abstract List<Map<String, String>> getWSConfigs();

    /**
     * 字段转发获取处理器属性
     */
    public abstract Map<String, List<Map>> getAttributesOfHandlers(List<String> handlerIdList);

}
