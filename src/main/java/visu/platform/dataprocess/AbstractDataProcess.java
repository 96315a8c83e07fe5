/*
 * Base for processing steps that share one DataProcessContext. doExecute takes the context's
 * current result, passes it to the subclass's processDataset and stores the return as the new
 * result, so steps bound to the same context run as a chain. setDataProcessContext must be called
 * before doExecute, putDataset or getDataset, because each of them goes through the context. A
 * separate per-instance map holds values that belong to this step alone.
 */
package visu.platform.dataprocess;

import java.util.HashMap;
import java.util.Map;

import visu.platform.core.VSDataset;
import visu.platform.core.log.DebugLogProxyFactory;
import visu.platform.core.log.LogWriter;

public abstract class AbstractDataProcess implements IDataProcess {
    private static final long serialVersionUID = 1L;
    public static LogWriter log = DebugLogProxyFactory.createMultiLevelLog();

    private DataProcessContext context;

    /**
     * Per-step values that are not shared through the context. getContextValue casts unchecked, so
     * a wrong type fails only at the caller's assignment.
     */
    private Map<String, Object> currentNodeContext =new HashMap<String, Object>();


    public AbstractDataProcess() {
    }

    /**
     * Reads the context result, processes it and stores the return as the new result. Any
     * Throwable is logged and thrown on, so a failed step stops the run.
     */
    public void doExecute() {
        try {
            log.logDetail("开始处理组件：[{}]", this.getClass().getSimpleName());
            VSDataset vs = processDataset(getDataset());
            putDataset(vs);
            log.logDetail("结束数据处理组件: [{}],共处理[{}]行数据",
                    this.getClass().getSimpleName(), vs != null ? vs.getRowCount() : 0);
        } catch (Throwable e) {
            log.logError("数据处理组件[" + this.getClass().getSimpleName() + "]发生异常", e);
            throw e;
        }
    }

    public void putDataset(VSDataset ds) {
        this.context.setResult(ds);
    }

    public VSDataset getDataset() {
        return this.context.getResult();
    }

    @Override
    public DataProcessContext getDataProcessContext() {
        return this.context;
    }

    public void setDataProcessContext(DataProcessContext con) {
        this.context=con;
    }

    public void setContextValue(String key, Object value) {
        this.currentNodeContext.put(key, value);
    }

    public <T> T getContextValue(String key) {
        return (T) this.currentNodeContext.get(key);

    }

}
