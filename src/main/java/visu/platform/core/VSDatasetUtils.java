/*
 * Static helpers that look up columns by name or code, ignoring case. Both type-conversion helpers
 * return their input unchanged.
 */
package visu.platform.core;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class VSDatasetUtils {
	
	public static VSColumn getVSColumnByName(List<VSColumn> columns,String columnName){
		if(columnName==null)
			return null;
		// A null or empty list gives null.
		if(CollectionUtils.isNotEmpty(columns)){
			for(VSColumn column:columns){
				if(columnName.equalsIgnoreCase(column.getName())||columnName.equalsIgnoreCase(column.getCode()))
					return column;
			}
		}
		return null;
	}
	
	public static int getIndexOfColumn(List<VSColumn> columns,String columnName){
		if(columnName==null)
			return -1;
		for(int i=0;i<columns.size();i++){
			// Returns the column's own getColumnNum value, not its position in the list.
			if(columnName.equalsIgnoreCase(columns.get(i).getName())||columnName.equalsIgnoreCase(columns.get(i).getCode()))
				return columns.get(i).getColumnNum();
		}
		return -1;
	}
	
	public static VSRow getActualTypeRow(VSRow row,int index,int sourceType,int convert2Type){		
		VSRow result=row;
		return result;
	}
	
	public static VSDataset convertToActualDataType(VSDataset ds){
		return ds;
	}

}
