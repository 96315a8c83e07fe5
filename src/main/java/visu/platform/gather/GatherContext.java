/*
 * Holds what one gathering run needs: the service definition with a copy of it, parameters keyed
 * by name, column mappings, ordered return columns, before and after handlers, and an optional
 * chain of processing steps. The constructors resolve columns, handlers and steps. instanceContext
 * then creates the gather service once, resolves parameter values and binds the service to the
 * DataProcessContext that the steps share. Raw output goes to gatherServiceResult, and the
 * converted dataset goes to dispatchResult.
 */
package visu.platform.gather;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

import visu.platform.base.entity.GatherServiceDefinition;
import visu.platform.base.entity.GatherServiceMapping;
import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSParameter;
import visu.platform.core.log.DebugLogProxyFactory;
import visu.platform.core.log.LogWriter;
import visu.platform.dataprocess.AbstractDataProcess;
import visu.platform.dataprocess.DataProcessContext;
import visu.platform.dataprocess.IDataProcess;
import visu.platform.dataprocess.IDataProcessMeta;
import visu.platform.dataprocess.IServiceDefinition;
import visu.platform.dataprocess.componment.ProcessHandlerDefinition;
import visu.platform.gather.handler.IAfterHandler;
import visu.platform.gather.handler.IBeforeHandler;
import visu.platform.support.BeanCopyUtils;
import visu.platform.support.DateHelper;

public class GatherContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private static LogWriter log = DebugLogProxyFactory.createMultiLevelLog();
    /**
     * 1,800,000 ms is 30 minutes, the window after the start of the day during which
     * isResetServiceDefinition reports true.
     */
    private static long CONTEXT_VALUE_RESET_TIMELENGTH = 1800000;
    /**
     * 数据服务调用类
     */
    private IDataProcess gather;
    private DataProcessContext datacontext;

    private IServiceDefinition serviceDefinition;
    /**
     * Copy taken before instanceParameterValues fills serviceDefinition, so an unfilled definition
     * can be restored later. A new copy replaces it on each reset.
     */
    private IServiceDefinition cloneServiceDefinition;

    /**
     * 参数映射关系集，形如 Set<GatherServiceMapping>
     */
    private Set<GatherServiceMapping> mappings = new HashSet<GatherServiceMapping>(0);
    /**
     * 参数集，形如 Map<String, VSParameter>
     */
    private Map<String, VSParameter> parameters = new HashMap<String, VSParameter>();
    /**
     * 数据采集结果
     */
    private Object gatherServiceResult;

    /**
     * 数据转换（dispatch）后结果
     */
    private VSDataset dispatchResult;

    /**
     * Free-form values shared by the handlers that receive this context. These are separate from
     * the per-step maps in AbstractDataProcess.
     */
    private Map<String, Object> gatherContextParams = new HashMap<String, Object>();

    /**
     * Guards instanceContext so that the service and the parameter values are set up at most once.
     */
    private boolean isInstanceParams = false;
    private List<VSColumn> returnColumns;
    /**
     * Keyed by schema code. It is filled for every mapping, even one with no matching dataset
     * column.
     */
    private Map<String, GatherServiceMapping> mapOfGatherMapping = new HashMap<String, GatherServiceMapping>();
    private List<IAfterHandler> afterHandlers;
    private List<IBeforeHandler> beforeHandlers;
    private List<IDataProcess> processes;

    /**
     * 描述：采集服务上下文构造方法
     *
     * @param serviceDefinition
     */
    public GatherContext(IServiceDefinition serviceDefinition) {
        // Passes no handler names, mappings, parameters or columns. Each handler list therefore
        // gets a no-op handler, and returnColumns stays null.
        this(null, null, serviceDefinition, null, null, null);
    }

    public GatherContext(GatherServiceDefinition datadef, Set<SchemaColumnDefinition> columns) {
        this(datadef, null, columns);

    }


    /**
     * 描述：采集服务上下文构造方法
     *
     * @param datadef
     * @param parameters    数据集参数
     * @param columns       数据集字段
     */
    public GatherContext(GatherServiceDefinition datadef, Set<VSParameter> parameters, Set<SchemaColumnDefinition> columns) {
        // datadef must not be null. Its handler definition supplies the optional processing chain.
        this(datadef.getHandlerDef(), datadef.getBeforehandlerCode(), datadef.getAfterhandlerCode(),
                datadef.getServiceDefinitions(), datadef.getMappings(), parameters, columns);
    }


    /**
     * 描述：采集服务上下文构造方法
     *
     * @param iBeforeHandler    采集前处理类
     * @param iAfterHandler     采集后处理类
     * @param serviceDefinition 服务定义
     * @param mappings          SchemaColumnDefinition.code与GatherServiceMapping之间的映射关系列表
     * @param parameters        数据集参数
     * @param dataDefColumns    数据集字段
     */
    public GatherContext(String iBeforeHandler, String iAfterHandler,
                         IServiceDefinition serviceDefinition,
                         Set<GatherServiceMapping> mappings,
                         Set<VSParameter> parameters,
                         Set<SchemaColumnDefinition> dataDefColumns) {
        this(null,iBeforeHandler, iAfterHandler, serviceDefinition, mappings, parameters, dataDefColumns);
    }


    public GatherContext(ProcessHandlerDefinition procdef, String iBeforeHandler, String iAfterHandler,
                         IServiceDefinition serviceDefinition,
                         Set<GatherServiceMapping> mappings,
                         Set<VSParameter> parameters,
                         Set<SchemaColumnDefinition> dataDefColumns) {
        this.serviceDefinition = serviceDefinition;
        this.cloneServiceDefinition=(IServiceDefinition)BeanCopyUtils.copyBean(this.serviceDefinition);
        if (null == serviceDefinition) {
            throw new RuntimeException("未找到采集服务类:");
        }
        if (CollectionUtils.isNotEmpty(parameters)) {
            for (VSParameter datasetPara : parameters) {
                // Keyed by name, so a later parameter with a duplicate name replaces an earlier
                // one.
                this.parameters.put(datasetPara.getName(), datasetPara);
            }
        }

        if (CollectionUtils.isNotEmpty(dataDefColumns)) {
            returnColumns = new ArrayList<VSColumn>();

            Map<String, VSColumn> sddMapping = new HashMap<String, VSColumn>();

            for (SchemaColumnDefinition column : dataDefColumns) {
                VSColumn vsColumn = new VSColumn(column);
                sddMapping.put(column.getCode(), vsColumn);
            }
            // With columns but no mappings, returnColumns is an empty list. With no columns at
            // all, it stays null.
            if (CollectionUtils.isNotEmpty(mappings)) {
                this.mappings = mappings;
                int i = 0;
                // Order follows the set's iteration order, and numbers count only the mappings
                // that have a column. For example, mappings A, X, B where X has no column give A
                // column 0 and B column 1.
                for (GatherServiceMapping gatherServiceMapping : this.mappings) {

                    VSColumn column = sddMapping.get(gatherServiceMapping.getSchemaCode());
                    mapOfGatherMapping.put(gatherServiceMapping.getSchemaCode(), gatherServiceMapping);
                    if (column != null) {
                        column.setColumnNum(i++);
                        returnColumns.add(column);
                    }
                }

                log.logBasic("数据集返回字段列表:[{}]", returnColumns);
            }
        }
        afterHandlers = new ArrayList<IAfterHandler>();
        beforeHandlers = new ArrayList<IBeforeHandler>();
        // Handlers come from the shared static cache, so a named handler is one instance across
        // all contexts.
        IBeforeHandler beforeHandler = CreateGatherHandler.loadBeforeHandler(iBeforeHandler);
        beforeHandlers.add(beforeHandler);
        IAfterHandler afterHandler = CreateGatherHandler.loadAfterHandler(iAfterHandler);
        afterHandlers.add(afterHandler);
        if (procdef!=null&&CollectionUtils.isNotEmpty(procdef.getHandlerMetas())) {
            processes = new ArrayList<IDataProcess>();
            for (IDataProcessMeta handlerMeta : procdef.getHandlerMetas()) {
                // Each step gets the same DataProcessContext, created for the first step. Its
                // parameter map is this context's own map, so changes made here are visible to the
                // steps.
                IDataProcess process=CreateGatherService.createGatherService(handlerMeta);
                process.setMeta(handlerMeta);
                instanceDataProcessContext();
                ((AbstractDataProcess)process).setDataProcessContext(this.datacontext);
                processes.add(process);
            }
        }
    }

    /**
     * 描述：实例化Context
     */
    public void instanceContext() {
        // 防止重复实例化
        if (!isInstanceParams) {
            long l = System.currentTimeMillis();
            IServiceDefinition serviceDef = this.serviceDefinition;

            gather = CreateGatherService.createGatherService(serviceDef);
            gather.setMeta((IDataProcessMeta) serviceDef);
            log.logDetail("实例化采集服务耗时:" + (System.currentTimeMillis() - l) + "ms");
            l = System.currentTimeMillis();
            if (MapUtils.isNotEmpty(parameters)) {
                // The value from getActualValue is stored back with setValue before the definition
                // reads the parameters.
                for (Map.Entry<String, VSParameter> entry : parameters.entrySet()) {
                    VSParameter parameter = entry.getValue();
                    Object actualValue = parameter.getActualValue();
                    parameter.setValue(actualValue);

                    log.logBasic("实例化参数.参数信息=[{}]", parameter, actualValue);
                }
            }
            log.logDetail("实例化采集定义上下文属性值开始...");
            // Fills the live definition. cloneServiceDefinition keeps the earlier copy for the
            // daily reset.
            serviceDef.instanceParameterValues(parameters);
            log.logDetail("实例化采集定义上下文属性值结束...");
            // 设置状态为已实例化标志。
            isInstanceParams = true;
            // Reuses the context already built for the steps, if there is one, so the gather
            // service and every step share one result slot.
            instanceDataProcessContext();
            ((AbstractDataProcess) gather).setDataProcessContext(this.datacontext);
            log.logDetail("实例化采集服务参数耗时:" + (System.currentTimeMillis() - l) + "ms");
        }
    }

    /**
     * Does not resolve parameters, bind a context or set the instance flag, so a later
     * instanceContext call still creates another service.
     */
    public void instanceContextNoInstanceParamterValues() {
        IServiceDefinition serviceDef = this.serviceDefinition;
        gather = CreateGatherService.createGatherService(serviceDef);
        gather.setMeta((IDataProcessMeta) serviceDef);
    }
    /**
     * 描述：实例化处理节点上下文
     */
    public void instanceDataProcessContext() {
        // Created only once, so the gather service and every step receive the same instance.
        if(datacontext==null){
            datacontext=new DataProcessContext();
            datacontext.setParameters(getParameters());
        }

    }

    public Object getParameterValue(String key) {
        return parameters.containsKey(key) ? parameters.get(key).getActualValue() : null;
    }

    public List<VSColumn> getReturnColumns() {
        // Each column is cloned, so callers can change the copies without touching this list. The
        // result is empty when there are no return columns.
        List<VSColumn> copyColumns = new ArrayList<VSColumn>();
        if (CollectionUtils.isNotEmpty(returnColumns)) {
            for (VSColumn column : returnColumns) {
                copyColumns.add(column.clone());
            }
            return copyColumns;
        }
        return copyColumns;
    }

    public GatherServiceMapping getMapOfGatherMapping(String code) {
        return mapOfGatherMapping.get(code);
    }

    public Map<String, VSParameter> getParameters() {
        return parameters;
    }

    public <T> T getContextValue(String key) {
        return (T) gatherContextParams.get(key);
    }

    public void setContextValue(String key, Object value) {
        gatherContextParams.put(key, value);
    }

    public Object getGatherServiceResult() {
        return gatherServiceResult;
    }

    public void setGatherServiceResult(Object gatherServiceResult) {
        this.gatherServiceResult = gatherServiceResult;
    }

    public VSDataset getDispatchResult() {
        return dispatchResult;
    }

    public void setDispatchResult(VSDataset dispatchResult) {
        this.dispatchResult = dispatchResult;
    }


    public IDataProcess getGather() {
        return gather;
    }

    public void setGather(IDataProcess gather) {
        this.gather = gather;
    }

    public IServiceDefinition getServiceDefinition() {
        // Inside the reset window, every call restores the copy, re-applies the parameters and
        // resets the gather meta. gather must therefore already be set by instanceContext or
        // setGather.
        if (isResetServiceDefinition()) {
            // Switches to the untouched copy, then copies it again so an unfilled definition stays
            // available for the next reset.
            serviceDefinition=cloneServiceDefinition;
            cloneServiceDefinition=(IServiceDefinition)BeanCopyUtils.copyBean(serviceDefinition);
            log.logDetail("重置上下文参数值开始....");
            serviceDefinition.instanceParameterValues(getParameters());
            log.logDetail("重置上下文参数值结束.......");
            log.logDetail("重置采集服务定义开始......");
            gather.setMeta((IDataProcessMeta) serviceDefinition);
            log.logDetail("重置采集服务定义结束......");
        }
        return serviceDefinition;
    }

    public boolean isResetServiceDefinition() {
        Date current = DateHelper.getCurrentDateTime();
        Date beginOfDay = DateHelper.getStartTimeOfDay(current);
        // For example, 20 minutes after the start of the day the elapsed time is 1,200,000 ms, so
        // the result is true. At 40 minutes it is 2,400,000 ms, so the result is false. Exactly at
        // the start, 0 is excluded.
        long timelength = current.getTime() - beginOfDay.getTime();
        if (timelength > 0 && timelength < CONTEXT_VALUE_RESET_TIMELENGTH) {
            return true;
        }
        return false;
    }

    public void setServiceDefinition(IServiceDefinition serviceDefinition) {
        // Replaces only the live definition. A reset still restores the copy built from the
        // constructor's definition.
        this.serviceDefinition = serviceDefinition;
    }

    public Set<GatherServiceMapping> getMappings() {
        return mappings;
    }

    public void setMappings(Set<GatherServiceMapping> mappings) {
        // Replaces the set only. returnColumns and the code lookup keep what the constructor
        // built.
        this.mappings = mappings;
    }

    public List<IAfterHandler> getAfterHandlers() {
        return afterHandlers;
    }

    public void setAfterHandlers(List<IAfterHandler> afterHandlers) {
        this.afterHandlers = afterHandlers;
    }

    public List<IBeforeHandler> getBeforeHandlers() {
        return beforeHandlers;
    }

    public void setBeforeHandlers(List<IBeforeHandler> beforeHandlers) {
        this.beforeHandlers = beforeHandlers;
    }

    public List<IDataProcess> getProcesses() {
        return processes;
    }

    public void setProcesses(List<IDataProcess> processes) {
        this.processes = processes;
    }
}
