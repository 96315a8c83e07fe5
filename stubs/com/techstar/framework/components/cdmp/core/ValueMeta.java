// Stand-in for the maker's framework class com.techstar.framework.components.cdmp.core.ValueMeta:
// the description of one column or value (name, type code, length, precision, constraint) and
// lenient converters of a value to Java types.
//
// Type codes of query results and of the converters are the project's own IDataType codes:
// 0 none, 1 number (Double), 2 string, 3 date/time, 4 boolean, 5 integer (Long), 6 big number
// (BigDecimal), 7 serializable, 8 binary.
// Column definitions handed to Database.createTable/addTableColumn use the codes of the schema table
// columns instead (the mapping seen in DataTableServiceImpl.getDataType and in the store tables'
// fixed columns): 1 number, 2 varchar, 3 date, 4 timestamp, 5 boolean, 6 integer, 8 binary; any
// other code is a varchar. See DatabaseMeta.getFieldDefinition.
package com.techstar.framework.components.cdmp.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ValueMeta {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_STRING = 2;
	public static final int TYPE_DATE = 3;
	public static final int TYPE_BOOLEAN = 4;
	public static final int TYPE_INTEGER = 5;
	public static final int TYPE_BIGNUMBER = 6;
	public static final int TYPE_SERIALIZABLE = 7;
	public static final int TYPE_BINARY = 8;

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss.SSS", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
			"yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd" };

	private String name;
	private int type;
	private int length = -1;
	private int precision = -1;
	private Constraint constraint;

	public ValueMeta(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public ValueMeta(String name, int type, int length) {
		this(name, type);
		this.length = length;
	}

	public ValueMeta(String name, int type, int length, int precision) {
		this(name, type, length);
		this.precision = precision;
	}

	public ValueMeta(String name, int type, int length, Constraint constraint) {
		this(name, type, length);
		this.constraint = constraint;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public int getPrecision() {
		return precision;
	}

	public Constraint getConstraint() {
		return constraint;
	}

	public String getString(Object value) throws CDMPException {
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof byte[]) {
			try {
				return new String((byte[]) value, "UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new CDMPException(e.getMessage(), e);
			}
		}
		return value.toString();
	}

	public Double getNumber(Object value) throws CDMPException {
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Date) {
			return (double) ((Date) value).getTime();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? 1d : 0d;
		}
		String s = getString(value).trim();
		if (s.length() == 0) {
			return null;
		}
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			throw new CDMPException("不能把[" + s + "]转换为数字", e);
		}
	}

	public Double getDouble(Object value) throws CDMPException {
		return getNumber(value);
	}

	public Long getLong(Object value) throws CDMPException {
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? 1L : 0L;
		}
		BigDecimal big = getBigNumber(value);
		return big == null ? null : big.longValue();
	}

	public BigDecimal getBigNumber(Object value) throws CDMPException {
		if (value == null) {
			return null;
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof BigInteger) {
			return new BigDecimal((BigInteger) value);
		}
		if (value instanceof Double || value instanceof Float) {
			return BigDecimal.valueOf(((Number) value).doubleValue());
		}
		if (value instanceof Number) {
			return BigDecimal.valueOf(((Number) value).longValue());
		}
		if (value instanceof Date) {
			return BigDecimal.valueOf(((Date) value).getTime());
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		String s = getString(value).trim();
		if (s.length() == 0) {
			return null;
		}
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			throw new CDMPException("不能把[" + s + "]转换为数字", e);
		}
	}

	public Date getDate(Object value) throws CDMPException {
		return getDate(value, null);
	}

	/**
	 * A string is parsed with the given pattern first (if any), then with the common patterns.
	 */
	public Date getDate(Object value, String pattern) throws CDMPException {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		String s = getString(value).trim();
		if (s.length() == 0) {
			return null;
		}
		if (pattern != null && pattern.length() > 0) {
			Date d = parse(s, pattern);
			if (d != null) {
				return d;
			}
		}
		for (String p : DATE_PATTERNS) {
			Date d = parse(s, p);
			if (d != null) {
				return d;
			}
		}
		throw new CDMPException("不能把[" + s + "]转换为日期");
	}

	private static Date parse(String s, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		Date d = format.parse(s, pos);
		return (d != null && pos.getIndex() == s.length()) ? d : null;
	}

	/**
	 * Numbers are true when not 0; strings are true for Y, YES, T, TRUE and 1 (any case).
	 */
	public Boolean getBoolean(Object value) throws CDMPException {
		if (value == null) {
			return null;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		String s = getString(value).trim();
		if (s.length() == 0) {
			return null;
		}
		return s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("YES") || s.equalsIgnoreCase("T")
				|| s.equalsIgnoreCase("TRUE") || s.equals("1");
	}

	public byte[] getBinary(Object value) throws CDMPException {
		if (value == null) {
			return null;
		}
		if (value instanceof byte[]) {
			return (byte[]) value;
		}
		try {
			return getString(value).getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new CDMPException(e.getMessage(), e);
		}
	}

	public String toString() {
		return name + "(" + type + "," + length + "," + precision + ")";
	}
}
