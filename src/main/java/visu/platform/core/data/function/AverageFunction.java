package visu.platform.core.data.function;

import java.math.BigDecimal;

import visu.platform.core.data.AbstractDataFunction;

/**
 * AVERAGE: sum / count of the numeric values added; nulls and non-numeric values are skipped.
 * Null when no numeric value was added.
 */
public class AverageFunction extends AbstractDataFunction {

	private BigDecimal sum;

	private int count;

	public void reset() {
		sum = null;
		count = 0;
	}

	public void addData(Object value) {
		BigDecimal d = SumFunction.toDecimal(value);
		if (d != null) {
			sum = sum == null ? d : sum.add(d);
			count++;
		}
	}

	public Object getResult() {
		if (count == 0) {
			return null;
		}
		return Double.valueOf(sum.doubleValue() / count);
	}

	public String getFormula() {
		return "AVERAGE";
	}
}
