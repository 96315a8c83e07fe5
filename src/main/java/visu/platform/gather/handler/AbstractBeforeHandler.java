/*
 * Base before-handler whose doBeforeHandler calls the subclass hook doInBefore once and then
 * returns null. Handler metadata is neither stored nor returned.
 */
package visu.platform.gather.handler;

import java.util.Map;

import org.apache.commons.collections.MapUtils;

import visu.platform.gather.GatherContext;

/*****************************************************************
 * 数据服务执行结果前置处理
 ****************************************************************/
public abstract class AbstractBeforeHandler implements IBeforeHandler {

    private static final long serialVersionUID = 1L;

    @Override
    public Map<String, Object> doBeforeHandler(GatherContext context) {
        Map<String, Object> tempResult = doInBefore();
        if (MapUtils.isNotEmpty(tempResult)) {
        }
        return null;
    }

    /**
     * Subclass hook. It receives no GatherContext, so it must produce its map without the request
     * context.
     */
    public abstract Map<String, Object> doInBefore();

    @Override
    public IHandlerMetaDefinition getHandlerMeta() {
        return null;
    }

    @Override
    public void setHandlerMeta(IHandlerMetaDefinition handlerMeta) {

    }

}
