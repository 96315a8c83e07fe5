package visu.platform.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The date helpers through the relative date expressions of ParseDateExpression; the reference
 * time is given in brackets. Ranges run from the start of the first unit to the last millisecond
 * of the last one.
 */
public class DateHelperTest {

	private static Date d(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(text);
	}

	private static void assertRange(String expression, String start, String end) throws Exception {
		assertArrayEquals(expression, new Date[] { d(start), d(end) }, ParseDateExpression.parseExpression(expression));
	}

	@Test
	public void lastYear() throws Exception {
		assertRange("Y-1[2015/08/25 12:12:12]", "2014-01-01 00:00:00.000", "2014-12-31 23:59:59.999");
	}

	@Test
	public void lastQuarter() throws Exception {
		assertRange("Q-1[2015/08/25 12:12:12]", "2015-04-01 00:00:00.000", "2015-06-30 23:59:59.999");
	}

	@Test
	public void lastMonth() throws Exception {
		assertRange("M-1[2015/8/25 12:12:12]", "2015-07-01 00:00:00.000", "2015-07-31 23:59:59.999");
	}

	/** M2 is February (1-based), and January 31 moves to the last day of February. */
	@Test
	public void givenMonthFromTheEndOfALongerMonth() throws Exception {
		assertRange("M2[2015/01/31 10:00:00]", "2015-02-01 00:00:00.000", "2015-02-28 23:59:59.999");
	}

	/** Weeks run Monday to Sunday; 2015-08-26 is a Wednesday. */
	@Test
	public void lastWeek() throws Exception {
		assertRange("W-1[2015/08/26 09:00:00]", "2015-08-17 00:00:00.000", "2015-08-23 23:59:59.999");
	}

	@Test
	public void hoursBackWithAbsoluteLength() throws Exception {
		assertRange("H-2[2015/8/25 12:12:12]|4H", "2015-08-25 10:00:00.000", "2015-08-25 14:00:00.000");
		assertRange("H-2[2015/8/25 12:12:12]", "2015-08-25 10:00:00.000", "2015-08-25 12:00:00.000");
	}

	@Test
	public void absoluteRange() throws Exception {
		assertRange("R[2015/01/01 00:00:00,2015/02/01 08:30:00]", "2015-01-01 00:00:00.000", "2015-02-01 08:30:00.000");
	}

	@Test
	public void objectToDateReadsUsualTextPatterns() throws Exception {
		assertEquals(d("2015-08-25 12:12:12.000"), DateConvertUtils.object2Date("2015-08-25 12:12:12", true));
		assertEquals(d("2015-08-25 00:00:00.000"), DataTypeConvertUtils.objectToDate("2015/08/25"));
	}

	@Test
	public void unreadableDateIsNullOrAnErrorByFlag() {
		assertNull(DateConvertUtils.object2Date("25.08.2015x", false));
		try {
			DataTypeConvertUtils.objectToDate("25.08.2015x");
		} catch (IllegalArgumentException expected) {
			return;
		}
		throw new AssertionError("no IllegalArgumentException");
	}
}
