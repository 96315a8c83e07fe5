/*
 * Aggregates a dataset in place. createGrouper turns the group column names and the aggregate map
 * into column indexes and function objects and picks a grouper. group runs that grouper and
 * collapses the dataset to one row per group holding the aggregated values. getInstance creates
 * one shared instance on first use.
 */
package visu.platform.core.data;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;
import visu.platform.core.data.group.AbstractGrouper;
import visu.platform.core.data.group.DefaultGrouper;
import visu.platform.core.data.group.Group;
import visu.platform.core.data.group.SummaryGrouper;
import visu.platform.expression.Calculator;

public class GrouperHelper {
	private static  GrouperHelper helper;
	
	public static GrouperHelper getInstance(){
		if(helper == null){
			helper = new GrouperHelper();
		}
		return helper;
	}
	
	/**
	 * 分组
	 * @param aggs key：列名 value：聚合函数名称
	 * @return 分组后的数据集（修改传入的ds的行）
	 */
	public VSDataset group(List<String> groupNames,Map<String,String> aggs, VSDataset ds,int[] indexOfRows,Calculator calculator){
		if(MapUtils.isEmpty(aggs)){
			return ds;
		}
		
		IGrouper grouper = createGrouper(groupNames,aggs,ds);
		// If no grouper can be built, or grouping returns null, ds comes back unchanged.
		if(grouper != null){
			Group[] groups = grouper.group(ds, indexOfRows,calculator);
			if(groups!=null){
				List<VSRow> rows = new ArrayList<VSRow>();
				for(Group group : groups){
					// The first row of each group stands in for it: aggregated values overwrite
					// that row's columns, and only these rows remain, in group order. Example:
					// groups {0,2} and {1,3,4} leave rows 0 and 1.
					int rowindex = group.getIndexofRows()[0];
					VSRow row = ds.getRows().get(rowindex);
					for(int i=0;i<group.getAggrColumns().length;i++){
						Object value = group.getAggrValues().get(i);
						row.setValueAt(group.getAggrColumns()[i], value);
					}
					rows.add(row);
				}
				ds.setRows(rows);
			}
		}
		return ds;
	}

	public IGrouper createGrouper(List<String> groupNames,Map<String,String> aggs, VSDataset ds) {
		IGrouper grouper = null;
		int[] indexofGroups = ds.getIndexsOfColumns(groupNames);
		// Columns and functions come from the key set and the values of the same map, so the i-th
		// column pairs with the i-th function by iteration order.
		int[] indexOfColumns = ds.getIndexsOfColumns(Arrays.asList(aggs.keySet().toArray()));
		if(indexOfColumns==null){
			return null;
		}
		IDataFunction[] functions = DataFunctionHelper.createDataFunctions(aggs.values());
		if(functions == null){
			return null;
		}
		// aggs is non-empty at this point, since an empty map made functions null and returned
		// early.
		if(CollectionUtils.isNotEmpty(groupNames)){
			grouper = new DefaultGrouper();
			((AbstractGrouper)grouper).load(indexofGroups, indexOfColumns, functions);
		}else if(MapUtils.isNotEmpty(aggs)){
			grouper = new SummaryGrouper();
			((AbstractGrouper)grouper).load(indexofGroups, indexOfColumns, functions);
		}
		
		return grouper;
	}
}
