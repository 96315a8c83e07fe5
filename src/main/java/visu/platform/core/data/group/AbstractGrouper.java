package visu.platform.core.data.group;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import visu.platform.core.VSDataset;
import visu.platform.core.data.IDataFunction;
import visu.platform.core.data.IGrouper;
import visu.platform.core.data.IntList;
import visu.platform.expression.Calculator;

/**
 * Splits rows into groups by getGroupKey (in order of first appearance) and aggregates each
 * aggregated column of a group with its own copy of that column's function.
 */
public abstract class AbstractGrouper implements IGrouper {

	protected int[] indexOfGroups;

	protected int[] indexOfColumns;

	protected IDataFunction[] functions;

	/**
	 * Aggregated columns that are not in the dataset (index -1) are dropped with their function.
	 */
	public void load(int[] indexOfGroups, int[] indexOfColumns, IDataFunction[] functions) {
		this.indexOfGroups = indexOfGroups;
		List<Integer> columns = new ArrayList<Integer>();
		List<IDataFunction> funcs = new ArrayList<IDataFunction>();
		for (int i = 0; i < indexOfColumns.length && i < functions.length; i++) {
			if (indexOfColumns[i] >= 0 && functions[i] != null) {
				columns.add(indexOfColumns[i]);
				funcs.add(functions[i]);
			}
		}
		this.indexOfColumns = new int[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			this.indexOfColumns[i] = columns.get(i);
		}
		this.functions = funcs.toArray(new IDataFunction[funcs.size()]);
	}

	/**
	 * @param indexOfRows the rows to group; null means every row of ds
	 */
	public Group[] group(VSDataset ds, int[] indexOfRows, Calculator calculator) {
		if (indexOfRows == null) {
			indexOfRows = new int[ds.getRowCount()];
			for (int i = 0; i < indexOfRows.length; i++) {
				indexOfRows[i] = i;
			}
		}
		Map<Object, IntList> rowsByKey = new LinkedHashMap<Object, IntList>();
		for (int row : indexOfRows) {
			Object key = getGroupKey(ds, row);
			IntList rows = rowsByKey.get(key);
			if (rows == null) {
				rows = new IntList();
				rowsByKey.put(key, rows);
			}
			rows.add(row);
		}
		List<Group> groups = new ArrayList<Group>();
		for (IntList rows : rowsByKey.values()) {
			groups.add(aggregate(ds, rows.toArray()));
		}
		return groups.toArray(new Group[groups.size()]);
	}

	/**
	 * Rows with equal keys (by equals) fall into the same group.
	 */
	protected abstract Object getGroupKey(VSDataset ds, int row);

	protected Group aggregate(VSDataset ds, int[] rows) {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < indexOfColumns.length; i++) {
			IDataFunction function;
			try {
				function = (IDataFunction) functions[i].clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
			for (int row : rows) {
				function.addData(ds.getValueAt(row, indexOfColumns[i]));
			}
			values.add(function.getResult());
		}
		return new Group(rows, indexOfColumns.clone(), values);
	}
}
