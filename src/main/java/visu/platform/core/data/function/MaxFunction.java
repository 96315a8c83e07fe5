package visu.platform.core.data.function;

import visu.platform.core.ComparatorUtils;
import visu.platform.core.data.AbstractDataFunction;

/**
 * MAX: the greatest non-null value added, compared by the value's own type (number, string,
 * date). Null when no value was added.
 */
public class MaxFunction extends AbstractDataFunction {

	private Object max;

	public void reset() {
		max = null;
	}

	public void addData(Object value) {
		if (value == null) {
			return;
		}
		if (max == null || ComparatorUtils.compare(value, max) > 0) {
			max = value;
		}
	}

	public Object getResult() {
		return max;
	}

	public String getFormula() {
		return "MAX";
	}
}
