package visu.platform.core.data.function;

import java.math.BigDecimal;

import visu.platform.core.data.AbstractDataFunction;

/**
 * SUM: the sum of the numeric values added (numbers, or text such as "1.5"); nulls and
 * non-numeric values are skipped. Null when no numeric value was added.
 */
public class SumFunction extends AbstractDataFunction {

	private BigDecimal sum;

	public void reset() {
		sum = null;
	}

	public void addData(Object value) {
		BigDecimal d = toDecimal(value);
		if (d != null) {
			sum = sum == null ? d : sum.add(d);
		}
	}

	public Object getResult() {
		return sum == null ? null : Double.valueOf(sum.doubleValue());
	}

	public String getFormula() {
		return "SUM";
	}

	/**
	 * The value as a BigDecimal, or null for null, non-numeric text, NaN and infinity.
	 */
	static BigDecimal toDecimal(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
