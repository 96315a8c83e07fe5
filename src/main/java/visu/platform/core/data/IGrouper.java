/*
 * Groups a dataset's rows, given row indexes and a calculator, into Group results.
 */
package visu.platform.core.data;

import visu.platform.core.VSDataset;
import visu.platform.core.data.group.Group;
import visu.platform.expression.Calculator;

public interface IGrouper { 
	public Group[] group(VSDataset ds,int[] indexOfRows,Calculator calculator);
}
