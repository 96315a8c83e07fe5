package visu.platform.core.data.function;

import visu.platform.core.ComparatorUtils;
import visu.platform.core.data.AbstractDataFunction;

/**
 * MIN: the smallest non-null value added, compared by the value's own type (number, string,
 * date). Null when no value was added.
 */
public class MinFunction extends AbstractDataFunction {

	private Object min;

	public void reset() {
		min = null;
	}

	public void addData(Object value) {
		if (value == null) {
			return;
		}
		if (min == null || ComparatorUtils.compare(value, min) < 0) {
			min = value;
		}
	}

	public Object getResult() {
		return min;
	}

	public String getFormula() {
		return "MIN";
	}
}
