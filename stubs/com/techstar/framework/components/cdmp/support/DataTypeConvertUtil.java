// Stand-in for the maker's framework class
// com.techstar.framework.components.cdmp.support.DataTypeConvertUtil: lenient conversions of any value
// (string, number, date, boolean...) to a Java type; null gives null, an unconvertible value throws
// IllegalArgumentException.
package com.techstar.framework.components.cdmp.support;

import com.techstar.framework.components.cdmp.core.CDMPException;
import com.techstar.framework.components.cdmp.core.ValueMeta;

import java.math.BigDecimal;
import java.util.Date;

public class DataTypeConvertUtil {
	private static ValueMeta metaOf(Object value) {
		return new ValueMeta(null, DataTypeUtil.getDataType(value));
	}

	public static String getString(Object value) {
		try {
			return metaOf(value).getString(value);
		} catch (CDMPException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static BigDecimal getBigNumber(Object value) {
		try {
			return metaOf(value).getBigNumber(value);
		} catch (CDMPException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static Long getInteger(Object value) {
		try {
			return metaOf(value).getLong(value);
		} catch (CDMPException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static Double getNumber(Object value) {
		try {
			return metaOf(value).getNumber(value);
		} catch (CDMPException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static Date getDate(Object value) {
		return getDate(value, null);
	}

	/** A string is parsed with the given pattern first, then with the common date patterns. */
	public static Date getDate(Object value, String format) {
		try {
			return metaOf(value).getDate(value, format);
		} catch (CDMPException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static Boolean getBoolean(Object value) {
		try {
			return metaOf(value).getBoolean(value);
		} catch (CDMPException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** A DecimalFormat pattern with the given number of decimals: 2 gives "0.00", 0 or null "0". */
	public static String getDecimalFormat(Integer scale) {
		StringBuilder pattern = new StringBuilder("0");
		if (scale != null && scale.intValue() > 0) {
			pattern.append('.');
			for (int i = 0; i < scale.intValue(); i++) {
				pattern.append('0');
			}
		}
		return pattern.toString();
	}
}
