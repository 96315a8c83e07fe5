/*
 * Bundles one schema with its field mapping and the GatherValue list collected for it. The id,
 * store definition and store table code accessors read through the schema, so they need a non-null
 * schema. Values accumulate through the add methods into a list that starts empty at construction.
 */
package visu.platform.base.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import visu.platform.base.entity.GatherValue;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaStoreDefinition;

/**
 * 方案包装类 包装了方案和方案字段映射
 * 
 */
public class SchemaWrap {
    private SchemaBaseInfo schema;
    private Map<String, String> mapping;
    private List<GatherValue> gatherValues;

    public SchemaWrap() {
        // Leaves schema and mapping null, and neither has a setter, so only the gather-value list
        // is usable on such an instance.
        this(null, null);
    }

    public SchemaWrap(SchemaBaseInfo schema, Map<String, String> mapping) {
        this.schema = schema;
        this.mapping = mapping;
        this.gatherValues = new ArrayList<GatherValue>();
    }

    /**
     * @return the schema
     */
    public SchemaBaseInfo getSchema() {
        return schema;
    }

    public SchemaStoreDefinition getStoreDefinition() {
        return schema.getStoreDefinition();
    }

    /**
     * @return the mapping
     */
    public Map<String, String> getMapping() {
        return mapping;
    }

    public String getSchemaId() {
        return schema.getId();
    }

    public String getStoreTalbeCode() {
        return schema.getStoreDefinition().getTableNameCode();
    }

    /**
     * @return the gatherValues
     */
    public List<GatherValue> getGatherValues() {
        return gatherValues;
    }

    /**
     * @param gatherValues the gatherValues to set
     */
    public void setGatherValues(List<GatherValue> gatherValues) {
        // Keeps the given reference, so later adds land in the caller's list; passing null makes
        // both add methods throw.
        this.gatherValues = gatherValues;
    }

    public void addGatherValue(GatherValue gatherValue) {
        this.gatherValues.add(gatherValue);
    }

    public void addGatherValues(List<GatherValue> gatherValues) {
        this.gatherValues.addAll(gatherValues);
    }
}
