/*
 * Converts gathered data into storage records. GatherResponseMessage input is matched through a
 * map from lower-cased source column codes to store codes. It becomes either a GatherDataSet, with
 * renamed column metadata and the rows passed through, or a list of GatherValue objects filled by
 * setters chosen per column position. A separate overload builds GatherValues from a VSDataset,
 * using the schema's store mappings resolved to fixed setter methods. convertToGatherDataSet and
 * convertToGatherValues accept either one message or a List of them.
 */
package visu.platform.support;

import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.base.entity.GatherValue;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaStoreMapping;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;
import visu.platform.core.interactive.GatherColumnMeta;
import visu.platform.core.interactive.GatherDataSet;
import visu.platform.core.interactive.GatherResponseMessage;
import visu.platform.core.interactive.GatherRow;

public class ConvertGatherValueUtils {

    /**
     * 将GatherResponseMessage数据转换为GatherDataSet数据
     *
     * @param schema
     * @param mapping
     * @param message
     * @return
     */
    public static GatherDataSet convert2GatherDataSet(SchemaBaseInfo schema, Map<String, String> mapping, GatherResponseMessage message) {
        // A null message yields an empty GatherDataSet with no schema id, columns or rows.
        GatherDataSet datherDataSet = new GatherDataSet();
        if (message != null) {
            List<GatherColumnMeta> columns = Lists.newArrayList();
            GatherColumnMeta column;
            // The source code is lower-cased before lookup, so mapping keys must be lower case.
            // The mapped store code becomes the new column code, and columns mapped to gathertime
            // or schemaId, ignoring case, are left out.
            for (GatherColumnMeta columnMeta : message.getColumnMetaInfos()) {
                if (mapping.containsKey(columnMeta.getCode().toLowerCase()) && !mapping.get(columnMeta.getCode().toLowerCase()).equalsIgnoreCase("gathertime") && !mapping.get(columnMeta.getCode().toLowerCase()).equalsIgnoreCase("schemaId")) {
                    column = new GatherColumnMeta();
                    column.setCode(mapping.get(columnMeta.getCode().toLowerCase()));
                    column.setDataType(columnMeta.getDataType());
                    columns.add(column);
                }
            }
            datherDataSet.setSchemaId(message.getSchemaid());
            datherDataSet.setColumns(columns);
            // Rows are set as received, including the values of columns left out of the column
            // list above.
            datherDataSet.setRows(message.getRowDatas());
        }
        return datherDataSet;
    }


    /**
     * 将GatherResponseMessage数据转换为GatherValue数据
     *
     * @param schema
     * @param mapping
     * @param message
     * @return
     */
    public static List<GatherValue> convert2GatherValues(SchemaBaseInfo schema, Map<String, String> mapping, GatherResponseMessage message) {

        List<GatherValue> gatherValues = new ArrayList<GatherValue>();
        if (message != null) {
            // One recordtime is shared by every record built in this call.
            Timestamp current = new Timestamp(System.currentTimeMillis());
            // i is the position in the column metadata, so keys in index2StoreCode are positions
            // in each row's value list.
            int i = 0;
            Map<Integer, String> index2StoreCode = new HashMap<>();
            // Stays -1 when no column maps to gathertime. Example: columns [ts, a, b] with mapping
            // {ts->gathertime, a->columnvalue1} give gathertimeindex 0 and {1->columnvalue1}, and
            // b is ignored.
            int gathertimeindex = -1;
            for (GatherColumnMeta columnMeta : message.getColumnMetaInfos()) {
                if (mapping.containsKey(columnMeta.getCode().toLowerCase())) {
                    if (!mapping.get(columnMeta.getCode().toLowerCase()).equalsIgnoreCase("gathertime") && !mapping.get(columnMeta.getCode().toLowerCase()).equalsIgnoreCase("schemaId")) {
                        index2StoreCode.put(i, mapping.get(columnMeta.getCode().toLowerCase()));
                    } else if (mapping.get(columnMeta.getCode().toLowerCase()).equalsIgnoreCase("gathertime")) {
                        // If several columns map to gathertime, the last one wins; a column mapped
                        // to schemaId is skipped, because the schema id comes from the message.
                        gathertimeindex = i;
                    }
                }
                i = i + 1;
            }
            for (int r = 0; r < message.getRowDatas().size(); r++) {
                GatherValue gatherValue = new GatherValue();
                gatherValue.setSchemaId(message.getSchemaid());
                List<String> values = message.getRowDatas().get(r).getValues();
                if (gathertimeindex != -1) {
                    try {
                        // If parsing fails or yields null, the exception is caught and the current
                        // time at that moment is used instead.
                        Date t = DataTypeConvertUtils.objectToDate(values.get(gathertimeindex));
                        gatherValue.setGathertime(new Timestamp(t.getTime()));
                    } catch (Exception e) {
                        gatherValue.setGathertime(new Timestamp(System.currentTimeMillis()));
                    }
                } else
                    gatherValue.setGathertime(message.getGathertime());
                gatherValue.setRecordtime(current);
                // Positions with no entry in index2StoreCode, including those beyond the metadata,
                // are skipped.
                for (int x = 0; x < values.size(); x++) {
                    String storeColumnName = index2StoreCode.get(x);
                    if (null != storeColumnName)
                        ReflectionUtils.invokeSetterMethod(gatherValue, storeColumnName, values.get(x), String.class);
                }
                gatherValues.add(gatherValue);
            }
        }
        return gatherValues;
    }

    public static List<GatherValue> convert2GatherValues(SchemaBaseInfo schema, VSDataset vsDataset) {
        // A null dataset returns null rather than an empty list.
        List<GatherValue> gatherValues = null;
        if (vsDataset != null) {
            // The schema and its store definition must be non-null here; this runs before the try,
            // so a failure is not caught.
            Set<SchemaStoreMapping> schemaStoreMappings = schema.getStoreDefinition().getMappings();

            List<VSColumn> vsColumns = vsDataset.getColumns();
            List<VSRow> vsRows = vsDataset.getRows();
            Map<Integer, Method> setMethods = new HashMap<Integer, Method>();

            try {

                for (int i = 0; i < vsColumns.size(); i++) {

                    String schemaCode = vsColumns.get(i).getCode();

                    // For each column, the first mapping whose schema code matches, ignoring case,
                    // decides the setter.
                    Iterator<SchemaStoreMapping> it = schemaStoreMappings.iterator();
                    while (it.hasNext()) {
                        SchemaStoreMapping schemaStoreMapping = it.next();

                        if (schemaStoreMapping.getSchemaCode().equalsIgnoreCase(schemaCode)) {
                            if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("id")) {
                                // Setters are resolved once per column position and reused for
                                // every row.
                                setMethods.put(i, GatherValue.class.getMethod("setId", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("schemaId")) {
                                setMethods.put(i, GatherValue.class.getMethod("setSchemaId", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("gathertime")) {
                                // The gathertime and recordtime setters take Timestamp, so row
                                // values in those positions must already be Timestamps, or invoke
                                // throws.
                                setMethods.put(i, GatherValue.class.getMethod("setGathertime", new Class[]{java.sql.Timestamp.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("recordtime")) {
                                setMethods.put(i, GatherValue.class.getMethod("setRecordtime", new Class[]{java.sql.Timestamp.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("columnvalue1")) {
                                setMethods.put(i, GatherValue.class.getMethod("setColumnvalue1", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("columnvalue2")) {
                                setMethods.put(i, GatherValue.class.getMethod("setColumnvalue2", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("columnvalue3")) {
                                setMethods.put(i, GatherValue.class.getMethod("setColumnvalue3", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("columnvalue4")) {
                                setMethods.put(i, GatherValue.class.getMethod("setColumnvalue4", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("columnvalue5")) {
                                setMethods.put(i, GatherValue.class.getMethod("setColumnvalue5", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("columnvalue6")) {
                                setMethods.put(i, GatherValue.class.getMethod("setColumnvalue6", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("columnvalue7")) {
                                setMethods.put(i, GatherValue.class.getMethod("setColumnvalue7", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("columnvalue8")) {
                                setMethods.put(i, GatherValue.class.getMethod("setColumnvalue8", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("columnvalue9")) {
                                setMethods.put(i, GatherValue.class.getMethod("setColumnvalue9", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("columnvalue10")) {
                                setMethods.put(i, GatherValue.class.getMethod("setColumnvalue10", new Class[]{String.class}));
                            } else if (schemaStoreMapping.getStoreCode().equalsIgnoreCase("extendvalue")) {
                                setMethods.put(i, GatherValue.class.getMethod("setExtendvalue", new Class[]{String.class}));
                            }
                            // The search stops at the first match even when its store code is not
                            // recognized, which leaves that column without a setter.
                            break;
                        }
                    }
                }
                gatherValues = new ArrayList<GatherValue>();
                if (CollectionUtils.isNotEmpty(vsRows)) {
                    for (int i = 0; i < vsRows.size(); i++) {
                        VSRow oneRow = vsRows.get(i);
                        List<Object> rowValues = oneRow.getValues();
                        GatherValue gatherValue = new GatherValue();
                        // The schema id is set before the columns are applied, so a column mapped
                        // to schemaId overwrites it.
                        gatherValue.setSchemaId(schema.getId());
                        for (int j = 0; j < rowValues.size(); j++) {
                            Method method = setMethods.get(j);
                            if (null != method)
                                method.invoke(gatherValue, rowValues.get(j));
                        }
                        gatherValues.add(gatherValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gatherValues;
    }


    /**
     * 将接口返回的数据转换为GatherDataSet格式
     * obj 为list 或对象
     *
     * @param schema
     * @param mapping
     * @param obj
     * @return
     */
    public static List<GatherDataSet> convertToGatherDataSet(SchemaBaseInfo schema, Map<String, String> mapping, Object obj) {
        // List elements must be GatherResponseMessage, or the cast throws. A null obj reaches
        // convert2GatherDataSet as null and adds one empty dataset.
        List<GatherDataSet> ls = new ArrayList<>();
        if (obj instanceof List) {
            List objls = (List) obj;
            for (int i = 0; i < objls.size(); i++) {
                GatherDataSet gatherDataSet = convert2GatherDataSet(schema, mapping, (GatherResponseMessage) objls.get(i));
                ls.add(gatherDataSet);
            }
            return ls;
        } else {
            GatherDataSet gatherDataSet = convert2GatherDataSet(schema, mapping, (GatherResponseMessage) obj);
            ls.add(gatherDataSet);
        }
        return ls;
    }

    /**
     * List input yields all records from every message in order; null input yields an empty list.
     */
    public static List<GatherValue> convertToGatherValues(SchemaBaseInfo schema, Map<String, String> mapping, Object obj) {

        if (obj instanceof List) {
            List<GatherValue> ls = new ArrayList<>();
            List objls = (List) obj;
            for (int i = 0; i < objls.size(); i++) {
                List<GatherValue> gatherValues = convert2GatherValues(schema, mapping, (GatherResponseMessage) objls.get(i));
                for (int j = 0; j < gatherValues.size(); j++) {
                    ls.add(gatherValues.get(j));
                }
            }
            return ls;
        } else {
            return convert2GatherValues(schema, mapping, (GatherResponseMessage) obj);
        }
    }

}
