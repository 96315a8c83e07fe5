/*
 * Contract for a handler run before a data service request; it reads the GatherContext and returns
 * a map keyed by strings.
 */
package visu.platform.gather.handler;

import java.util.Map;

import visu.platform.gather.GatherContext;

/*****************************************************************
 * 数据服务请求前置处理
 ****************************************************************/
public interface IBeforeHandler extends IHandler {
    public Map<String, Object> doBeforeHandler(GatherContext context);
}
