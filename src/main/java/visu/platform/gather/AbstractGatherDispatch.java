/*
 * Leaves both the dataset conversion and the column-meta lookup to subclasses, and adds only a
 * protected data field for them to use.
 */
package visu.platform.gather;

import java.util.List;

import visu.platform.core.IVisualData;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;

/**
 * <p/>
 * 描述：所有数据采集转换类需要继承这个类，完成从数据采集后的结果(GatherContext.getGatherServiceResult())到最终VSDataset的转换。
 * 最终获的结果亦可放入dispatchResult中。
 */
public abstract class AbstractGatherDispatch implements IGatherDispatch {
    protected IVisualData data;

    @Override
    public abstract VSDataset doGather(GatherContext context);

    @Override
    public abstract List<VSColumn> getVSColumnMetas(GatherContext context);


}
