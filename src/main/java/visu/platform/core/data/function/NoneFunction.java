package visu.platform.core.data.function;

import visu.platform.core.data.AbstractDataFunction;

/**
 * NONE: no aggregation; the group keeps the first value added (the value of its first row).
 */
public class NoneFunction extends AbstractDataFunction {

	private Object value;

	private boolean hasValue;

	public void reset() {
		value = null;
		hasValue = false;
	}

	public void addData(Object value) {
		if (!hasValue) {
			this.value = value;
			hasValue = true;
		}
	}

	public Object getResult() {
		return value;
	}

	public String getFormula() {
		return "NONE";
	}
}
