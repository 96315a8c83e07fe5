/*
 * Checks that string2Number keeps a value's size whether the text has trailing zeros, an exponent
 * or more digits than a long holds.
 */
package visu.platform.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Text to number conversion (DataTypeConvertUtils.string2Number), as column values are converted. */
public class DataTypeConvertUtilsTest {

	@Test
	public void decimalTextKeepsItsValueWhateverItsForm() {
		assertEquals(1.5, DataTypeConvertUtils.string2Number("1.50").doubleValue(), 0);
		assertEquals(1000, DataTypeConvertUtils.string2Number("1E3").doubleValue(), 0);
		assertEquals(1e20, DataTypeConvertUtils.string2Number("100000000000000000000").doubleValue(), 0);
	}
}
