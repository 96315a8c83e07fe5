/*
 * A serializable row of cell values kept in an ordered list, along with a row number. Values are
 * read and replaced by position.
 */
package visu.platform.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VSRow implements Serializable,Cloneable{

    private static final long serialVersionUID = 1L;
    
    /**
     * Starts as an empty list so addData works on a row built with the default constructor.
     */
    private List<Object> values=new ArrayList<Object>();
    private int rowNum;
    
    public List<Object> getValues() {
        return values;
    }
    public void setValues(List values) {
        this.values = values;
    }
    public int getRowNum() {
        return rowNum;
    }
    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }
    
    public Object getValueAt(int index){
        return values.get(index);
    }
    
    public void setValueAt(int index,Object obj){
        values.set(index, obj);
    }
    public void addData(Object data){
        values.add(data);
    }
    public void addDatas(Object[] data){
        values.addAll(Arrays.asList(data));
       
    }
    public VSRow(){}
    
    /**
     * 根据指定列数构建列表
     * @param length
     */
    public VSRow(int length){
        // Filled with nulls, not just given capacity, so setValueAt works at any index below
        // length.
        values =new ArrayList<Object>(length);
        for(int i=0;i<length;i++)
            values.add(null);
    }
    
    public String toString(){
        String returnStr="";
        if(values==null){
            return "";
        }
        int i=0;
        for(Object obj: values){
            // Builds one segment per cell with its index, and null prints as empty: ["a", null]
            // gives " values【0】:a values【1】:".
            returnStr+=" values【"+i +"】:"+((obj!=null)? obj.toString():"");
            i++;
        }
        return returnStr;
    }
	
	
	
}
