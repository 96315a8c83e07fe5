/*
 * Tallies the non-null values added since the last reset and returns the tally as an Integer.
 */
package visu.platform.core.data.function;

import visu.platform.core.data.AbstractDataFunction;

/**
 * COUNT: the number of non-null values added.
 */
public class CountFunction extends AbstractDataFunction {

	private int count;

	public void reset() {
		count = 0;
	}

	public void addData(Object value) {
		// Empty strings and zeros count; only null is skipped.
		if (value != null) {
			count++;
		}
	}

	public Object getResult() {
		return Integer.valueOf(count);
	}

	public String getFormula() {
		return "COUNT";
	}
}
