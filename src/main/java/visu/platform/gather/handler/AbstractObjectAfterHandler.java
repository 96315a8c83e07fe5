/*
 * Base after-handler for gather results of any type: doAfterHandler returns early on a null gather
 * result. Otherwise it hands the result to the subclass converter doIn and stores the returned
 * VSDataset as the dispatch result.
 */
package visu.platform.gather.handler;

import visu.platform.core.VSDataset;
import visu.platform.gather.GatherContext;

public abstract class AbstractObjectAfterHandler implements IAfterHandler {

    private static final long serialVersionUID = 1L;

    @Override
    public void doAfterHandler(GatherContext context) {
        Object tempResult = context.getGatherServiceResult();
        if (tempResult == null)
            return;
        // Whatever doIn returns, including null, becomes the dispatch result.
        VSDataset convert = doIn(tempResult);
        context.setDispatchResult(convert);
    }

    /**
     * 把其他数据格式转换为VSDataset
     */
    public abstract VSDataset doIn(Object t);

    @Override
    public IHandlerMetaDefinition getHandlerMeta() {
        return null;
    }

    @Override
    public void setHandlerMeta(IHandlerMetaDefinition handlerMeta) {

    }
}
