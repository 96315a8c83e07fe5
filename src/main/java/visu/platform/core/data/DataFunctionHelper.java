/*
 * Maps aggregate function names and integer codes to new IDataFunction instances and back. A name
 * goes through getFunction to a code, and createDataFunction(int) builds the object from that
 * code; createDataFunctionIndex recovers the code from an instance.
 */
package visu.platform.core.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.core.data.function.AverageFunction;
import visu.platform.core.data.function.CountFunction;
import visu.platform.core.data.function.MaxFunction;
import visu.platform.core.data.function.MinFunction;
import visu.platform.core.data.function.NoneFunction;
import visu.platform.core.data.function.SumFunction;

public class DataFunctionHelper {
	/**
	 * Returns null for a null or empty collection, otherwise one new function per name in
	 * iteration order. Unknown names become NoneFunction, so no entry is null.
	 */
	public static IDataFunction[] createDataFunctions(Collection<String> typestr){
		if(CollectionUtils.isEmpty(typestr)){
			return null;
		}
		List<IDataFunction> ls = new ArrayList<IDataFunction>();
		for(String str : typestr){
			IDataFunction function = DataFunctionHelper.createDataFunction(str);
			ls.add(function);
		}
		IDataFunction[] df = new IDataFunction[ls.size()];
		ls.toArray(df);
		return df;
	}
	
	public static IDataFunction  createDataFunction(String typestr)
	{
		return createDataFunction(DataFunctionHelper.getFunction(typestr));
	}

	/**
	 * Example: SUM is 1 and gives a new SumFunction. NULL (0), or any code outside 1-6, gives
	 * null.
	 */
	public static IDataFunction  createDataFunction(int type)
	{
		switch (type)
		{
			case IDataFunction.SUM:
				return new SumFunction();
			case IDataFunction.COUNT:
				return new CountFunction();
			case IDataFunction.AVERAGE:
				return new AverageFunction();
			case IDataFunction.MAX:
				return new MaxFunction();
			case IDataFunction.MIN:
				return new MinFunction();
			case IDataFunction.NONE:
				return new NoneFunction();
		}

		return null;
	}
	
	/**
	 * Inverse of createDataFunction(int); null or an instance of none of the six classes gives
	 * NULL.
	 */
	public static int  createDataFunctionIndex(IDataFunction dataFunciton)
	{
			if(dataFunciton instanceof SumFunction){
				return IDataFunction.SUM;
			}else if(dataFunciton instanceof CountFunction){
				return IDataFunction.COUNT;
			}else if(dataFunciton instanceof AverageFunction){
				return IDataFunction.AVERAGE;
			}else if(dataFunciton instanceof MaxFunction){
				return IDataFunction.MAX;
			}else if(dataFunciton instanceof MinFunction){
				return IDataFunction.MIN;
			}else if(dataFunciton instanceof NoneFunction){
				return IDataFunction.NONE;
			}
		return IDataFunction.NULL;
	}
	
	/**
	 * Matching ignores case, so "sum" gives SUM. Any other name gives NONE rather than an error,
	 * and a null name throws NullPointerException.
	 */
	public static int getFunction(String type)
	{
		if (type.equalsIgnoreCase("MAX"))
			return IDataFunction.MAX;

		if (type.equalsIgnoreCase("MIN"))
			return IDataFunction.MIN;

		if (type.equalsIgnoreCase("COUNT"))
			return IDataFunction.COUNT;

		if (type.equalsIgnoreCase("SUM"))
			return IDataFunction.SUM;

		if (type.equalsIgnoreCase("AVERAGE"))
			return IDataFunction.AVERAGE;

		return IDataFunction.NONE;
	}
}
