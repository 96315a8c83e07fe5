/*
 * Each test builds a dataset whose first column g holds a group key and whose other five columns
 * repeat one value. It groups that dataset in place through the GrouperHelper singleton and
 * compares the resulting rows column by column. The three cases are grouping by g, summarising
 * chosen row indexes into one row, and an empty dataset.
 */
package visu.platform.core.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;

/**
 * Grouping and aggregation through GrouperHelper: each of the columns s, c, a, mx, mn holds the
 * same value and is aggregated with SUM, COUNT, AVERAGE, MAX and MIN.
 */
public class GrouperHelperTest {

	private static VSDataset dataset(Object[]... rows) {
		VSDataset ds = new VSDataset();
		List<VSColumn> columns = new ArrayList<VSColumn>();
		for (String code : new String[] { "g", "s", "c", "a", "mx", "mn" }) {
			VSColumn column = new VSColumn();
			column.setCode(code);
			columns.add(column);
		}
		ds.setColumns(columns);
		List<VSRow> vsRows = new ArrayList<VSRow>();
		for (Object[] r : rows) {
			VSRow row = new VSRow();
			row.addData(r[0]);
			// The second value of each input row is copied into all five aggregate columns.
			for (int i = 0; i < 5; i++) {
				row.addData(r[1]);
			}
			vsRows.add(row);
		}
		ds.setRows(vsRows);
		return ds;
	}

	/**
	 * The aggregate names are given in mixed case: sum, COUNT, Average.
	 */
	private static Map<String, String> aggregates() {
		Map<String, String> aggs = new LinkedHashMap<String, String>();
		aggs.put("s", "sum");
		aggs.put("c", "COUNT");
		aggs.put("a", "Average");
		aggs.put("mx", "MAX");
		aggs.put("mn", "MIN");
		return aggs;
	}

	@Test
	public void groupsByColumnAndAggregatesEachGroup() {
		VSDataset ds = dataset(new Object[] { "north", 10 }, new Object[] { "south", 4 },
				new Object[] { "north", 30 }, new Object[] { "empty", null }, new Object[] { "north", 20 },
				new Object[] { "south", 8 }, new Object[] { "empty", null });

		GrouperHelper.getInstance().group(Arrays.asList("g"), aggregates(), ds, null, null);

		assertEquals(3, ds.getRowCount());
		// north holds 10, 30 and 20, giving sum 60.0, count 3, average 20.0, max 30 and min 10;
		// the groups come out in the order their keys first appear.
		assertEquals(Arrays.<Object> asList("north", 60.0, 3, 20.0, 30, 10), ds.getRows().get(0).getValues());
		assertEquals(Arrays.<Object> asList("south", 12.0, 2, 6.0, 8, 4), ds.getRows().get(1).getValues());
		// A group with no values: nothing to sum, average or compare, and a count of 0.
		assertEquals(Arrays.<Object> asList("empty", null, 0, null, null, null), ds.getRows().get(2).getValues());
	}

	@Test
	public void summarisesTheChosenRowsIntoOneRow() {
		VSDataset ds = dataset(new Object[] { "x", 1.5 }, new Object[] { "y", 2.5 }, new Object[] { "z", 100 });

		// An empty group list with row indexes 0 and 1 summarises only x and y, leaving z (100)
		// out.
		GrouperHelper.getInstance().group(Collections.<String> emptyList(), aggregates(), ds, new int[] { 0, 1 }, null);

		assertEquals(1, ds.getRowCount());
		// 1.5 + 2.5 = 4.0 and the average is 2.0, while the g column keeps the first row's x.
		assertEquals(Arrays.<Object> asList("x", 4.0, 2, 2.0, 2.5, 1.5), ds.getRows().get(0).getValues());
	}

	@Test
	public void summaryOfNoRowsLeavesNoRows() {
		VSDataset ds = dataset();

		// A null group list on an empty dataset is accepted and still gives no rows.
		GrouperHelper.getInstance().group(null, aggregates(), ds, null, null);

		assertEquals(0, ds.getRowCount());
	}
}
