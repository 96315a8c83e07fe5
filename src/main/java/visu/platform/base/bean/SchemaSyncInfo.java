package visu.platform.base.bean;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;
import java.util.List;

/**
 * 方案同步
 * 
 */
@SerializableClass
public class SchemaSyncInfo implements Serializable {

    /**
     * Fixed serial version. Changing the fields can break reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String schemaid;

    /**
     * Setters store the given lists and getters return them, so callers share these lists with
     * this object.
     */
    private List<SchemaChange> changes;

    /**
     * Kept apart from changes. It stays null until set.
     */
    private List<String> removeColumnCodes;

    /**
     * @return the schemaid
     */
    public String getSchemaid() {
        return schemaid;
    }

    /**
     * @param schemaid the schemaid to set
     */
    public void setSchemaid(String schemaid) {
        this.schemaid = schemaid;
    }

    /**
     * @return the changes
     */
    public List<SchemaChange> getChanges() {
        return changes;
    }

    /**
     * @param changes the changes to set
     */
    public void setChanges(List<SchemaChange> changes) {
        this.changes = changes;
    }

    /**
     * @return the removeColumnCodes
     */
    public List<String> getRemoveColumnCodes() {
        return removeColumnCodes;
    }

    /**
     * @param removeColumnCodes the removeColumnCodes to set
     */
    public void setRemoveColumnCodes(List<String> removeColumnCodes) {
        this.removeColumnCodes = removeColumnCodes;
    }

}
