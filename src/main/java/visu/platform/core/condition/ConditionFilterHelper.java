/*
 * Filters a dataset's rows in place. A structured ICondition and any condition strings are
 * converted into in-memory conditions, and the children of a top-level complex result are lifted
 * into one list. That list is wrapped in a new MemComplexCondition, and only the rows for which
 * compare returns true are kept. The helper is one lazily created shared instance.
 */
package visu.platform.core.condition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;
import visu.platform.core.condition.java.IMemCondition;
import visu.platform.core.condition.java.MemComplexCondition;
import visu.platform.core.condition.sql.ICondition;

/**
 * 筛选的辅助类
 *
 */
public class ConditionFilterHelper {
	
	private static ConditionFilterHelper helper;
	
	public static ConditionFilterHelper getInstance(){
		// The shared instance is created on the first call.
		if(helper==null)
			helper=new ConditionFilterHelper();
		return helper;
	}
	
	public  VSDataset doFilter(ICondition icondition,List<String> attachFormalConditions ,VSDataset ds){
		List<IMemCondition> merge=new ArrayList<IMemCondition>();
		if(icondition!=null){
			IMemCondition mem=ConditionParse.convertConditon(icondition);
			// For a complex result only its child list is taken, so the outer object itself is not
			// added to merge.
			if(mem!=null&&mem instanceof MemComplexCondition){
				 List cons =((MemComplexCondition)mem).getConditions();
				 merge.addAll(cons);
			}else{
				merge.add(mem);
			}
		}
		if(CollectionUtils.isNotEmpty(attachFormalConditions)){
			IMemCondition mem=parseConditions(attachFormalConditions);
			if(mem!=null&&mem instanceof MemComplexCondition){
				 List cons =((MemComplexCondition)mem).getConditions();
				 merge.addAll(cons);
			}else{
				merge.add(mem);
			}
		}
		// With no conditions at all, the dataset comes back untouched.
		if(CollectionUtils.isNotEmpty(merge)){
			List<VSRow> rows=new ArrayList<VSRow>();
			MemComplexCondition comp=new MemComplexCondition();
			comp.setConditions(merge);
			for(int i=0;i<ds.getRowCount();i++){
				boolean isExist=comp.compare(ds, i);
				if(isExist){
					rows.add(ds.getRows().get(i));
				}
			}
			// The dataset passed in is changed and also returned. Kept rows stay in their original
			// order.
			ds.setRows(rows);
		}
		return ds;
	}
	
	
	
	/**
	 * 根据条件筛选覆盖原始数据集，遍历
	 * @param icondition
	 * @param ds
	 * @return
	 */
	public   VSDataset doFilter(ICondition icondition,VSDataset ds){
		List<VSRow> rows=new ArrayList<VSRow>();
		if(icondition!=null){
			// Unlike the other overload, the converted condition is used directly, with no
			// flattening or added wrapper.
			IMemCondition condition=ConditionParse.convertConditon(icondition);	
			for(int i=0;i<ds.getRowCount();i++){
				boolean isExist=condition.compare(ds, i);
				if(isExist){
					rows.add(ds.getRows().get(i));
				}
			}
			// Runs only when a condition is given; a null condition leaves the rows as they were.
			ds.setRows(rows);
		}
		return ds;
	}
	
	/**
	 * Parses each string on its own and flattens the complex results. A new MemComplexCondition is
	 * returned even for an empty list.
	 */
	public IMemCondition parseConditions(List<String> conditions){
		List<IMemCondition> merge=new ArrayList<IMemCondition>();
		for(String condition:conditions){
			IMemCondition mem=ConditionParse.parseConditon(condition);
			if(mem!=null&&mem instanceof MemComplexCondition){
				 List cons =((MemComplexCondition)mem).getConditions();
				 merge.addAll(cons);
			}else{
				merge.add(mem);
			}
		}
		MemComplexCondition comp=new MemComplexCondition();
		comp.setConditions(merge);
		return comp;
	}
}
