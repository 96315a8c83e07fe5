package visu.platform.core.data.group;

import java.util.ArrayList;
import java.util.List;

import visu.platform.core.VSDataset;

/**
 * Groups rows by the values of the group-by columns; a group-by column missing from the
 * dataset (index -1) counts as null in every row.
 */
public class DefaultGrouper extends AbstractGrouper {

	protected Object getGroupKey(VSDataset ds, int row) {
		List<Object> key = new ArrayList<Object>();
		if (indexOfGroups != null) {
			for (int column : indexOfGroups) {
				key.add(column < 0 ? null : ds.getValueAt(row, column));
			}
		}
		return key;
	}
}
