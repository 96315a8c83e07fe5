/*
 * Converts conditions into an in-memory form that can be compared with dataset rows.
 * convertConditon walks a ComplexCondition tree recursively and builds a matching
 * MemComplexCondition with the same connector and converted children. Each UnaryCondition becomes
 * a MemUnaryCondition with its text parts plus integer codes from ConditionOperation.
 * parseConditon passes condition text to the ParseConditions instance.
 */
package visu.platform.core.condition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.core.condition.java.IMemCondition;
import visu.platform.core.condition.java.MemComplexCondition;
import visu.platform.core.condition.java.MemUnaryCondition;
import visu.platform.core.condition.java.parse.ParseConditions;
import visu.platform.core.condition.sql.ComplexCondition;
import visu.platform.core.condition.sql.ICondition;
import visu.platform.core.condition.sql.UnaryCondition;

/**
 * 过滤条件的解析类 将条件装换为原子比较才可以与数据做比较
 *
 */
public class ConditionParse {
	
	public static IMemCondition convertConditon (ICondition icon){
		IMemCondition res=null;
		// Input that is neither complex nor unary, null included, yields null.
		if(icon instanceof ComplexCondition){
			MemComplexCondition condition=new MemComplexCondition();
			ComplexCondition complex=(ComplexCondition)icon;
			condition.setConn(complex.getConn());
			List<ICondition> conditions=complex.getConditions();
			// An empty or null child list leaves the new condition's list unset.
			if(CollectionUtils.isNotEmpty(conditions)){
				List<IMemCondition> memconditions=new ArrayList<IMemCondition>();
				for(ICondition cond:conditions){
					IMemCondition imem=convertConditon(cond);
					// A child of an unrecognized type is added as null at its position.
					memconditions.add(imem);
				}
				condition.setConditions(memconditions);
			}
			return condition;
		}
		if(icon instanceof UnaryCondition){
			MemUnaryCondition condition=new MemUnaryCondition();
			UnaryCondition unary=(UnaryCondition)icon;
			condition.setConn(unary.getConn());
			condition.setLeft(unary.getLeft());
			condition.setOper(unary.getOper());
			condition.setRight(unary.getRight());
			// Stores precomputed codes next to the text: a missing connector gives 0 and an
			// unknown operator gives -1.
			condition.setConnint(ConditionOperation.getConnInt(unary.getConn()));
			condition.setOperint(ConditionOperation.getOperInteger(unary.getOper()));
			return condition;		
		}
		return res;
	}
	
	public static IMemCondition parseConditon (String condition){
		IMemCondition res=ParseConditions.getInstance().doPasre(condition);
		return res;
	}

}
