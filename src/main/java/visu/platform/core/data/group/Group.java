package visu.platform.core.data.group;

import java.util.List;

/**
 * One group: its row indexes (the first one stands for the group), and the aggregated value of
 * each aggregated column, aligned with getAggrColumns().
 */
public class Group {

	private int[] indexofRows;

	private int[] aggrColumns;

	private List<Object> aggrValues;

	public Group(int[] indexofRows, int[] aggrColumns, List<Object> aggrValues) {
		this.indexofRows = indexofRows;
		this.aggrColumns = aggrColumns;
		this.aggrValues = aggrValues;
	}

	public int[] getIndexofRows() {
		return indexofRows;
	}

	public int[] getAggrColumns() {
		return aggrColumns;
	}

	public List<Object> getAggrValues() {
		return aggrValues;
	}
}
