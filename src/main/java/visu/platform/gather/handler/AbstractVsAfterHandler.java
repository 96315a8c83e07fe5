/*
 * Base after-handler for gather results that are already a VSDataset: doAfterHandler passes the
 * dataset to the subclass hook doIn and stores the dataset it returns as the dispatch result. A
 * null gather result is skipped without calling doIn.
 */
package visu.platform.gather.handler;

import visu.platform.core.VSDataset;
import visu.platform.gather.GatherContext;

/*****************************************************************
 * 采集结果如果是VSDataset类型后置处理(此类是直接可以转向dispatch的过程)
 ****************************************************************/
public abstract class AbstractVsAfterHandler implements IAfterHandler {

    private static final long serialVersionUID = 1L;

    @Override
    public void doAfterHandler(GatherContext context) {
        Object tempResult = context.getGatherServiceResult();
        if (tempResult == null)
            return;
        if (tempResult instanceof VSDataset) {
            VSDataset tempDataset = (VSDataset) tempResult;
            VSDataset convert = doIn(tempDataset);
            context.setDispatchResult(convert);
        } else {
            // Any other result type sets no dispatch result, and this exception propagates to the
            // caller of doAfterHandler.
            throw new RuntimeException("经过采集服务后的数据集不是标准数据集，数据集类型：" + tempResult.getClass());
        }
    }

    /**
     * 实现类必须要实现的方法,在此方法中处理采集结果数据集,
     * 返回的数据集被设置为context的dispatch结果
     * 
     * @param t
     */
    public abstract VSDataset doIn(VSDataset t);

    @Override
    public IHandlerMetaDefinition getHandlerMeta() {
        return null;
    }

    @Override
    public void setHandlerMeta(IHandlerMetaDefinition handlerMeta) {

    }

}
