/*
 * Holds one gathered row as an ordered list of string values, read and written by index, and
 * copies those values into a VSRow for conversion.
 */
package visu.platform.core.interactive;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;
import java.util.List;

import visu.platform.core.VSRow;

@SerializableClass
public class GatherRow implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<String> values;

    public List<String> getValues() {
        return values;
    }

    /**
     * Index access and setValue follow List rules, so an index outside the list throws.
     */
    public Object getValueAt(int index){
        return values.get(index);
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    /**
     * The values are added to the new VSRow's own list, so later changes to this row's list do not
     * reach the returned row.
     */
    public VSRow convert2VSRow(){
        VSRow row=new VSRow();
        row.getValues().addAll(values);
        return row;
    }


    public void setValue(int index,String value){
    	values.set(index, value);
    }
}
