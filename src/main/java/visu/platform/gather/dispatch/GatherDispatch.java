/*
 * Spring-registered dispatcher that runs a gather service described by a GatherContext and shapes
 * its output. doInGather initialises the context, runs before handlers, executes the gather
 * process and then after handlers, and chains any result processes, each taking the previous
 * dataset as input. It then rebuilds every row against the return columns using the context's
 * mappings and clears the results held on the context. doPrivewByGatherService runs the same
 * pipeline but returns the chained dataset without remapping, while the metadata methods
 * initialise a context and ask its gather process for output columns or parameters.
 */
package visu.platform.gather.dispatch;

import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

import visu.platform.base.entity.GatherServiceDefinition;
import visu.platform.base.entity.GatherServiceMapping;
import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSDatasetUtils;
import visu.platform.core.VSParameter;
import visu.platform.core.VSRow;
import visu.platform.core.log.DebugLogProxyFactory;
import visu.platform.core.log.LogWriter;
import visu.platform.dataprocess.AbstractDataProcess;
import visu.platform.dataprocess.IDataProcess;
import visu.platform.dataprocess.IDataProcessMeta;
import visu.platform.dataprocess.IServiceDefinition;
import visu.platform.gather.AbstractGatherDispatch;
import visu.platform.gather.GatherContext;
import visu.platform.gather.handler.IAfterHandler;
import visu.platform.gather.handler.IBeforeHandler;
import visu.platform.support.DataTypeConvertUtils;
import visu.platform.support.VisuConstants;
import visu.platform.support.XStreamUtils;

@PublishService
@Component("iGatherDispatch")
public class GatherDispatch extends AbstractGatherDispatch {

    private static LogWriter log = DebugLogProxyFactory.createMultiLevelLog();

    @MethodProtoType
    @Override
    public VSDataset doGather(GatherContext context) {
        // Times the whole of doInGather; vs is never null because every return path of doInGather
        // builds a new dataset.
        long start = System.currentTimeMillis();
        VSDataset vs = this.doInGather(context);
        log.logMinmal("采集数据共计耗时：[{}]ms,获取数据集行数为：[{}]", System.currentTimeMillis() - start, vs.getRowCount());
        return vs;
    }

    public VSDataset doInGather(GatherContext context) {
        // The context is initialised before any handler, process or mapping is read from it.
        context.instanceContext();
        if (CollectionUtils.isNotEmpty(context.getBeforeHandlers())) {
            /* 获取采集服务的前置或者后置处理 */
            for (IBeforeHandler beforeHandler : context.getBeforeHandlers()) {
                log.logMinmal("采集数据前置处理类：[{}]", beforeHandler.toString());
                beforeHandler.doBeforeHandler(context);
            }
        }
        IDataProcess gather = context.getGather();
        /* 执行数据采集服务 */
        AbstractDataProcess process = ((AbstractDataProcess) gather);
        process.doExecute();
        // The raw gather output is stored on the context before the after handlers, which run
        // next, so they can see it.
        context.setGatherServiceResult(gather.getDataProcessContext().getResult());
        if (CollectionUtils.isNotEmpty(context.getAfterHandlers())) {
            for (IAfterHandler afterHandler : context.getAfterHandlers()) {
                log.logMinmal("采集数据后置处理类：[{}]", afterHandler.toString());
                afterHandler.doAfterHandler(context);
            }
        }
        /* 执行结果集处理服务 */
        if (CollectionUtils.isNotEmpty(context.getProcesses())) {
            // The chain starts from the dispatch result, not the raw gather result; each process
            // gets the previous output, e.g. P1 turns D0 into D1, P2 turns D1 into D2, and D2 is
            // stored back on the context.
            VSDataset gatherResult = context.getDispatchResult();
            for (IDataProcess dp : context.getProcesses()) {
                log.logMinmal("采集数据结果集处理类：[{}]", dp.toString());
                dp.getDataProcessContext().setResult(gatherResult);
                ((AbstractDataProcess) dp).doExecute();
                gatherResult = dp.getDataProcessContext().getResult();
            }
            context.setDispatchResult(gatherResult);
        }
        VSDataset gatherResult = context.getDispatchResult();
        /*
         * 对结果集重新进行列调整
         */
        List<VSColumn> returnVSColumns = context.getReturnColumns();
        // With no dispatch result an empty dataset carrying only the return columns is returned;
        // the same happens below when source columns, source rows or return columns are empty.
        if (null == gatherResult) {
            gatherResult = new VSDataset();
            gatherResult.setColumns(returnVSColumns);
            return gatherResult;
        }
        List<VSColumn> sourceVSColumns = gatherResult.getColumns();
        List<VSRow> sourceValues = gatherResult.getRows();

        List<VSRow> returnValues = new ArrayList<VSRow>();
        long startTime = System.currentTimeMillis();
        if (CollectionUtils.isEmpty(sourceVSColumns) || CollectionUtils.isEmpty(sourceValues) || CollectionUtils.isEmpty(returnVSColumns)) {
            gatherResult = new VSDataset();
            gatherResult.setColumns(returnVSColumns);
            return gatherResult;
        }
        // code2Index maps each schema code to its source column position, and sourceIndex2Code
        // maps each mapping's position in mapping order to its schema code, which later pairs
        // return column positions with mappings; a later mapping with the same schema code
        // overwrites the earlier index.
        Map<String, Integer> code2Index = new HashMap<String, Integer>();
        Map<Integer, String> sourceIndex2Code = new HashMap<Integer, String>();
        int i = 0;
        for (GatherServiceMapping sourceDef : context.getMappings()) {
            int index = VSDatasetUtils.getIndexOfColumn(sourceVSColumns, sourceDef.getReturnCode());
            // a missing default string column is marked so that its values become null
            if (index == -1 && sourceDef.getReturnCode().equals(VisuConstants.DEFAULT_STRING_COLUMN.getCode())) {
                // Integer.MAX_VALUE acts as a sentinel that later yields a null cell instead of a
                // column read.
                index = Integer.MAX_VALUE;
            }
            code2Index.put(sourceDef.getSchemaCode(), index);
            sourceIndex2Code.put(i++, sourceDef.getSchemaCode());
            int returnindex = VSDatasetUtils.getIndexOfColumn(returnVSColumns, sourceDef.getSchemaCode());
            // A source column that the return list lacks is appended as the same VSColumn object,
            // so it sits in both lists; a sentinel or missing index adds nothing.
            if (returnindex == -1 && index != -1 && index != Integer.MAX_VALUE) {
                VSColumn column = sourceVSColumns.get(index);
                returnVSColumns.add(column);
            }

        }

        // Column numbers are reassigned from 0 in both lists; return columns are numbered last, so
        // a column shared with the source list ends up with its return position.
        int columnNum = 0;
        for (VSColumn column : sourceVSColumns) {
            column.setColumnNum(columnNum++);
        }
        columnNum = 0;
        for (VSColumn column : returnVSColumns) {
            column.setColumnNum(columnNum++);
        }
        // Any schema code whose source column was not found (index -1) aborts the gather with a
        // RuntimeException naming it; a found index is kept, and the inner loop may replace it
        // with the index of the first mapping whose schema code matches case-insensitively and was
        // found.
        for (Map.Entry<String, Integer> entry : code2Index.entrySet()) {
            int value = entry.getValue();

            if (value != -1) {
                GatherServiceMapping def = context.getMapOfGatherMapping(entry.getKey());
                for (GatherServiceMapping sourceDef : context.getMappings()) {
                    if (sourceDef.getSchemaCode().equalsIgnoreCase(def.getSchemaCode())) {
                        if (code2Index.get(sourceDef.getSchemaCode()) != -1) {
                            code2Index.put(def.getSchemaCode(), code2Index.get(sourceDef.getSchemaCode()));
                            break;
                        }
                    }
                }
                continue;
            } else {
                throw new RuntimeException("未找到返回列：" + entry.getKey());
            }
        }
        // Each source row becomes a fresh row sized to the return columns and prefilled with
        // nulls.
        for (VSRow row : sourceValues) {
            VSRow rowCopy = new VSRow();
            List<Object> obj = new ArrayList<Object>();
            for (int x = 0; x < returnVSColumns.size(); x++) {
                obj.add(null);
            }
            for (int index = 0; index < returnVSColumns.size(); index++) {
                // Return position index is read through the index-th mapping; e.g. if the second
                // mapping has schema code B whose source column sits at 4, return cell 1 takes the
                // row's value 4.
                int actualIndex = code2Index.get(sourceIndex2Code.get(index));
                if (actualIndex == Integer.MAX_VALUE) {
                    obj.set(index, null);
                    continue;
                }
                Object value = row.getValueAt(actualIndex);
                // convert the value to the column's data type code
                switch (returnVSColumns.get(index).getType()) {
                    case 1:
                        value = DataTypeConvertUtils.getNumber(value, 1);
                        break;
                    case 3:
                        value = DataTypeConvertUtils.objectToDate(value);
                        break;
                    case 5:
                        value = DataTypeConvertUtils.getLong(value, 5);
                        break;
                }
                obj.set(index, value);
            }
            rowCopy.setValues(obj);
            returnValues.add(rowCopy);
        }
        log.logDetail("转换耗时为：{}ms", (System.currentTimeMillis() - startTime));
        gatherResult = new VSDataset();
        gatherResult.setColumns(returnVSColumns);
        gatherResult.setRows(returnValues);
        // Both intermediate results are dropped from the context once the rebuilt dataset exists,
        // so the context no longer references them.
        context.setDispatchResult(null);
        context.setGatherServiceResult(null);
        return gatherResult;
    }

    @Override
    public List<VSColumn> getVSColumnMetas(GatherContext context) {
        context.instanceContext();
        IDataProcess dataProcess = context.getGather();
        // Output metadata is requested with a null argument.
        return dataProcess.getOutputVSColumnMetas(null);
    }

    @Override
    public List<VSParameter> getGatherDefParameters(GatherContext context) {
        // Uses the initialisation variant without instance parameter values, then installs the
        // context's service definition as the process meta, so the parameters come from that
        // definition; the definition must implement IDataProcessMeta or the cast fails.
        context.instanceContextNoInstanceParamterValues();
        IDataProcess dataProcess = context.getGather();
        dataProcess.setMeta((IDataProcessMeta) context.getServiceDefinition());
        return dataProcess.getMeta().getParamtersOfInstanceDef();
    }

    @MethodProtoType
    @Override
    public List<SchemaColumnDefinition> getColumnMetas(GatherServiceDefinition definition) {
        // A context is built here from the definition alone, with null as the second argument.
        GatherContext context = new GatherContext(definition, null);
        context.instanceContext();
        IDataProcess dataProcess = context.getGather();
        List<VSColumn> vsColumns = dataProcess.getOutputVSColumnMetas(null);
        List<SchemaColumnDefinition> columns = new ArrayList<SchemaColumnDefinition>();
        if (CollectionUtils.isNotEmpty(vsColumns)) {
            for (VSColumn vsColumn : vsColumns) {
                SchemaColumnDefinition column = new SchemaColumnDefinition();
                // Falls back to the column name when the code is null or empty; schemaId is always
                // set to null.
                column.setCode(StringUtils.isEmpty(vsColumn.getCode()) ? vsColumn.getName() : vsColumn.getCode());
                column.setColumnType(vsColumn.getColumnType());
                column.setDataType(vsColumn.getDataType());
                column.setDictId(vsColumn.getDictId());
                column.setSchemaId(null);
                column.setName(vsColumn.getName());
                columns.add(column);
            }
        }
        // The list is empty when the process reports no columns.
        return columns;
    }

    @Override
    public VSDataset doPreview(GatherContext context) {
        // Preview takes the full doGather path, including timing, column remapping and clearing of
        // the context's results.
        return this.doGather(context);
    }

    @Override
    public VSDataset doPrivewByGatherService(GatherContext context) {
        // Same handler and process chain as doInGather, but the chained dataset is returned as it
        // is, possibly null, and the context keeps both results.
        context.instanceContext();
        if (CollectionUtils.isNotEmpty(context.getBeforeHandlers())) {
            for (IBeforeHandler beforeHandler : context.getBeforeHandlers()) {
                log.logDetail("schema数据集预览>>>IBeforeHandler:{}", beforeHandler);
                beforeHandler.doBeforeHandler(context);
            }
        }
        IDataProcess gather = context.getGather();
        ((AbstractDataProcess) gather).doExecute();
        context.setGatherServiceResult(gather.getDataProcessContext().getResult());
        if (CollectionUtils.isNotEmpty(context.getAfterHandlers())) {
            for (IAfterHandler afterHandler : context.getAfterHandlers()) {
                log.logDetail("schema数据集预览>>>IAfterHandler:{}", afterHandler);
                afterHandler.doAfterHandler(context);
            }
        }
        /* 执行结果集处理服务 */
        if (CollectionUtils.isNotEmpty(context.getProcesses())) {
            VSDataset gatherResult = context.getDispatchResult();
            for (IDataProcess dp : context.getProcesses()) {
                log.logDetail("schema数据集预览>>>IDataProcess:{}", dp);
                dp.getDataProcessContext().setResult(gatherResult);
                ((AbstractDataProcess) dp).doExecute();
                gatherResult = dp.getDataProcessContext().getResult();
            }
            context.setDispatchResult(gatherResult);
        }
        VSDataset gatherResult = context.getDispatchResult();
        // The dataset is serialised to XML for this log line on every call, whatever its size.
        log.logDetail("schema数据集预览>>>VSDataset:{}", XStreamUtils.toXML(gatherResult));
        return gatherResult;

    }

    @Override
    public List<VSColumn> getVSColumnOfServiceDef(IServiceDefinition serviceDef) {
        // The context is built from the service definition alone and the gather's output columns
        // are requested with a null argument, as in the other metadata methods.
        GatherContext context = new GatherContext(serviceDef);
        context.instanceContext();
        IDataProcess gather = context.getGather();

        return gather.getOutputVSColumnMetas(null);
    }

}
