/*
 * Base after-handler that moves the gather service result into the dispatch result of a
 * GatherContext. doAfterHandler does nothing when the gather result is null. Otherwise it runs the
 * subclass hook doIn with the context. If the result is a VSDataset, it then stores that result as
 * the dispatch result.
 */
package visu.platform.gather.handler;

import visu.platform.core.VSDataset;
import visu.platform.gather.GatherContext;

/*****************************************************************
 * 数据服务结果后置处理
 ****************************************************************/
public abstract class AbstractAfterHandler implements IAfterHandler {

    private static final long serialVersionUID = 1L;

    @Override
    public void doAfterHandler(GatherContext context) {
        Object tempResult = context.getGatherServiceResult();
        if (tempResult == null)
            return;
        doIn(context);
        // tempResult was read before doIn ran, so for a VSDataset this replaces any dispatch
        // result that doIn set.
        if (tempResult instanceof VSDataset) {
            context.setDispatchResult((VSDataset) tempResult);
            return;
        }
    }

    /**
     * 实现类必须要实现的方法,在此方法中把context.getGatherServiceResult()转换成VSDataset
     * 并且调用context.setDispatchResult((VSDataset)formatResult);代码
     * 
     * @param context
     */
    public abstract void doIn(GatherContext context);

    @Override
    public IHandlerMetaDefinition getHandlerMeta() {
        return null;
    }

    @Override
    public void setHandlerMeta(IHandlerMetaDefinition handlerMeta) {

    }

}
