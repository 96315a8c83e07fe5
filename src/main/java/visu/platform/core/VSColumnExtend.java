/*
 * Describes one column's data type by an integer code, and converts, formats, parses and compares
 * values held in the Java class that code implies. Most getX methods switch on this column's own
 * type, cast the incoming value to that class (Double for Number, BigDecimal for BigNumber, mostly
 * Long for Integer) and turn it into the requested class. Pairs with no conversion throw
 * RuntimeException. Text conversions use a SimpleDateFormat and a DecimalFormat that are built on
 * first use from the mask and symbol fields and then cached, so those fields must be set before
 * the first format or parse call. convertData and the three-argument compare work across two
 * column descriptions.
 */
package visu.platform.core;

import com.techstar.framework.components.cdmp.support.DataTypeConvertUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

import visu.platform.support.DataTypeConvertUtils;

/**
 * The cached format objects live on the instance and are reused by every conversion call on it;
 * SimpleDateFormat and DecimalFormat are not thread-safe, so one instance should not be used by
 * several threads at once.
 */
public class VSColumnExtend implements IDataType {
	private static final long serialVersionUID = 1L;

	/**
	 * getDateFormat uses this only when conversionMask is null; an empty mask is handed to
	 * SimpleDateFormat as it is.
	 */
	public static final String DEFAULT_DATE_FORMAT_MASK = "yyyy-MM-dd HH:mm:ss";
	
	// 类型: 1 Number, 2 String, 3 Date, 4 Boolean, 5 Integer, 6 BigNumber, 7 Serializable, 8 Binary
	private int type;
	/**
	 * Digits after the decimal point when getDecimalFormat builds a pattern from the length; a
	 * negative value selects two decimal places.
	 */
	private int precision;
	
	/**
	 * The same mask feeds both getDateFormat and getDecimalFormat, and each applies it only when
	 * it first builds its cached format.
	 */
	private String conversionMask;
	private String stringEncoding;
	/**
	 * Only the first character of the decimal and grouping symbols is used; null or empty keeps
	 * the locale default.
	 */
	private String decimalSymbol;
	private String groupingSymbol;
	private String currencySymbol;

	/**
	 * Read by the three-argument compare for String columns to choose compareToIgnoreCase.
	 */
	private boolean caseInsensitive;
	/**
	 * Lazily built caches; a format injected through a setter is returned as is, without the mask
	 * or symbols being applied to it.
	 */
	private SimpleDateFormat dateFormat;
	private DecimalFormat decimalFormat;
	
	private boolean singleByteEncoding;
	
	private long numberOfBinaryStringConversions;

	private boolean bigNumberFormatting;

	
	public int getPrecision() {
		return precision;
	}
	
	public long getNumberOfBinaryStringConversions() {
		return numberOfBinaryStringConversions;
	}

	public void setNumberOfBinaryStringConversions(
			long numberOfBinaryStringConversions) {
		this.numberOfBinaryStringConversions = numberOfBinaryStringConversions;
	}
	
	public boolean isBigNumberFormatting() {
		return bigNumberFormatting;
	}

	public void setBigNumberFormatting(boolean bigNumberFormatting) {
		this.bigNumberFormatting = bigNumberFormatting;
	}

	public void setDateFormat(SimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setDecimalFormat(DecimalFormat decimalFormat) {
		this.decimalFormat = decimalFormat;
	}

	public void setSingleByteEncoding(boolean singleByteEncoding) {
		this.singleByteEncoding = singleByteEncoding;
	}
	
	public String getConversionMask() {
		return conversionMask;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getDecimalSymbol() {
		return decimalSymbol;
	}

	public String getGroupingSymbol() {
		return groupingSymbol;
	}

	/**
	 * Returns 0 for every pair, so all values count as equal; ordering needs the overload that
	 * takes the second column description.
	 */
	public int compare(Object data1,Object data2) {
		return 0;
	}

	/**
	 * Orders data1, read as this column's type, against data2, read as meta2's type. Most types
	 * give -1, 0 or 1, but the String case returns whatever compareTo yields. Both descriptions
	 * must share one type code or a RuntimeException is thrown.
	 */
	public int compare(Object data1, VSColumnInterface meta2, Object data2) {
		boolean n1 = isNull(data1);
		boolean n2 = isNull(data2);
		
		if (this.type != meta2.getType()) {
			throw new RuntimeException("两个比较值类型不同无法比较！");
		}else{
			// For String columns a null becomes an empty string, so null, "" and a whitespace-only
			// string compare equal after trimming.
			if (this.type == 2) {
				if(isNull(data1))
					data1 = "";
				if(isNull(data2))
					data2 = "";
			}else {
				// For every other type a null sorts before any value and two nulls are equal; both
				// cases return before the switch.
				if (n1 && !n2) {
					return -1;
				}else if (!n1 && n2) {
					return 1;
				}else if (n1 && n2) {
					return 0;
				}
			}
		}
		
		int cmp = 0;
		switch (this.type) {

		case 2: {
			String one = DataTypeConvertUtil.getString(data1).trim();
			String two = DataTypeConvertUtil.getString(data2).trim();
			if (caseInsensitive) {
				cmp = one.compareToIgnoreCase(two);
			} else {
				cmp = one.compareTo(two);
			}
		}
			break;
		
		case 6:
			// BigDecimal.compareTo ignores scale, so 1.0 and 1.00 compare equal.
			cmp = DataTypeConvertUtil.getBigNumber(data1).compareTo(DataTypeConvertUtil.getBigNumber(data2));
			break;
			
		case 1:
			cmp = Double.compare(DataTypeConvertUtils.objectToDouble(data1), DataTypeConvertUtils.objectToDouble(data2));
			break;
			
		case 5:
			// The difference is reduced to its sign: 3 and 7 give -4, hence -1.
			long compare = DataTypeConvertUtil.getInteger(data1) - DataTypeConvertUtil.getInteger(data2);
			if (compare < 0)
				cmp = -1;
			else if (compare > 0)
				cmp = 1;
			else
				cmp = 0;
			break;	
			
		case 3:
			// Compares millisecond timestamps, reusing the long declared in the Integer case.
			compare = DataTypeConvertUtil.getDate(data1).getTime() - DataTypeConvertUtil.getDate(data2).getTime();
			if (compare < 0)
				cmp = -1;
			else if (compare > 0)
				cmp = 1;
			else
				cmp = 0;
			break;

		case 4:
			// true sorts after false: true against false gives 1.
			if( DataTypeConvertUtil.getBoolean(data1).booleanValue()==DataTypeConvertUtil.getBoolean(data2).booleanValue() ){
				cmp = 0;
			}else if( DataTypeConvertUtil.getBoolean(data1) && !DataTypeConvertUtil.getBoolean(data2) ){
				cmp = 1;
			}else{
				cmp = -1;
			}
			break;

		case 8:
			byte b1[] = (byte[]) data1;
			byte b2[] = (byte[]) data2;

			// A longer array is always greater, whatever its bytes; only arrays of equal length
			// are compared element by element.
			if (b1.length > b2.length)
				return 1;
			if (b1.length < b2.length)
				return -1;

			int length = (b1.length < b2.length) ? b1.length : b2.length;
			for (int i = 0; i < length; i++) {
				// Bytes are signed, so 127 is greater than -128; {1,2} against {1,3} gives -1.
				cmp = b1[i] - b2[i];
				if (cmp != 0) {
					cmp = cmp<0?-1:1;
					return cmp;
				}
			}
			break;

		default:
			// Serializable (7) and unknown codes cannot be compared.
			throw new RuntimeException("比较类型暂不支持！");
		}
		return cmp;
	}
	
	/**
	 * Turns data2, described by meta2, into this column's type by calling the meta2 getter that
	 * matches this.type. If this column is a Date and meta2 a String, meta2.getDate parses the
	 * text with meta2's date format. Serializable (7) and unknown codes throw.
	 */
	public Object convertData(VSColumnInterface meta2, Object data2) {
		Object data = null;
		switch (type) {
		case 2:
			data = meta2.getString(data2);
			break;
		case 5:
			data = meta2.getInteger(data2);
			break;
		case 1:
			data = meta2.getNumber(data2);
			break;
		case 3:
			data = meta2.getDate(data2);
			break;
		case 6:
			data = meta2.getBigNumber(data2);
			break;
		case 4:
			data = meta2.getBoolean(data2);
			break;
		case 8:
			data = meta2.getBinary(data2);
			break;
		default:
			throw new RuntimeException("转换数据时出现未知数据类型异常,数据类型为:[" + type + "]");
		}
		return data;
	}
	
	/**
	 * Returns null for every input.
	 */
	public Object convertDataFromString(String pol, VSColumnInterface convertMeta, String nullif,String ifNull, int trimType) {
		return null;
	}
	
	/**
	 * Only Number, Integer and BigNumber get a default mask. BigNumber also gets a long run of
	 * optional fraction digits, no grouping symbol and '.' as the decimal symbol. Call this before
	 * getDecimalFormat first runs, because the cached format does not pick up later changes.
	 */
	public void setDefaultConversionMask() {
		switch (type) {
		case 1:
			setConversionMask("#.#;-#.#");
			break;
		case 5:
			setConversionMask("#;-#");
			break;
		case 6:
			setConversionMask("#.###############################################;-#.###############################################");
			setGroupingSymbol(null);
			setDecimalSymbol(".");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the SimpleDateFormat once, from conversionMask or from the default mask when that is
	 * null, and returns the same instance afterwards.
	 */
	public SimpleDateFormat getDateFormat() {
		if (dateFormat == null) {
			String mask;
			if (conversionMask==null) {
				mask = DEFAULT_DATE_FORMAT_MASK;
			} else {
				mask =  conversionMask;
			}
			dateFormat = new SimpleDateFormat(mask);
		}
		return dateFormat;
	}

	public DecimalFormat getDecimalFormat() {
		return getDecimalFormat(false);
	}
	
	/**
	 * Builds and caches the DecimalFormat on the first call only. isBigDecimal, the symbols, the
	 * mask and the length-based pattern are read at that point, and later calls ignore the
	 * argument and return the cached instance. The format starts from the default-locale
	 * NumberFormat, which the cast takes to be a DecimalFormat.
	 */
	public DecimalFormat getDecimalFormat(boolean isBigDecimal) {
		if (decimalFormat == null) {
			decimalFormat = (DecimalFormat) NumberFormat.getInstance();
			decimalFormat.setParseBigDecimal(isBigDecimal);
			DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();

			if (StringUtils.isNotEmpty(currencySymbol)) {
				decimalFormatSymbols.setCurrencySymbol(currencySymbol);
			}
			if (StringUtils.isNotEmpty(groupingSymbol)) {
				decimalFormatSymbols.setGroupingSeparator(groupingSymbol.charAt(0));
			}
			if (StringUtils.isNotEmpty(decimalSymbol)) {
				decimalFormatSymbols.setDecimalSeparator(decimalSymbol.charAt(0));
			}
			decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

			// A non-empty mask takes precedence over the length-based patterns below.
			if (StringUtils.isNotEmpty(conversionMask)) {
				decimalFormat.applyPattern(conversionMask);
			} else {
				switch (type) {
				case 1:
				case 6: {
					// While getLength() returns 0, as in this class, this fixed pattern is the one
					// used. Its leading space is a literal prefix, so positive numbers print with
					// a leading space and negatives with '-'.
					if (getLength() < 1)
						decimalFormat.applyPattern(" ##########0.0########;-#########0.0########");
					else {
						StringBuffer numberPattern = new StringBuffer();
						numberPattern.append(' ');
						// Negative precision gives length integer digits plus two decimals: length
						// 5 gives ' 00000.00'.
						if (precision < 0) { // Default!

							for (int i = 0; i < getLength(); i++) {
								numberPattern.append('0');
							}
							numberPattern.append(".00");
						} else {

							// Writes length+1 zeros, then replaces one of them with the point.
							// With length 5 and precision 2 this gives ' 000000', pos 4, then '
							// 000.00'.
							for (int i = 0; i <= getLength(); i++) {
								numberPattern.append('0');
							}

							// Set the decimal point
							int pos = getLength() - precision + 1;
							// A precision above length+1 leaves the pattern without a point;
							// precision 0 puts the point on the last character.
							if (pos >= 0 && pos < numberPattern.length()) {
								numberPattern.setCharAt(getLength() - precision + 1, '.');
							}
						}

						// The negative subpattern copies the positive one with '-' in place of the
						// leading space, giving ' 000.00;-000.00'.
						StringBuffer negativePattern = new StringBuffer(numberPattern);
						negativePattern.setCharAt(0, '-');

						numberPattern.append(";");
						numberPattern.append(negativePattern);

						decimalFormat.applyPattern(numberPattern.toString());
					}

				}
					break;

				case 5: {
					// Otherwise the value is zero-padded to length digits: length 3 gives '
					// 000;-000'.
					if (getLength() < 1) {
						decimalFormat.applyPattern(" ###############0;-###############0");
					} else {
						StringBuffer integerPattern = new StringBuffer();

						integerPattern.append(" ");
						for (int i = 0; i < getLength(); i++) {
							integerPattern.append('0');
						}
						integerPattern.append(";");
						integerPattern.append("-");
						for (int i = 0; i < getLength(); i++) {
							integerPattern.append('0');
						}
						decimalFormat.applyPattern(integerPattern.toString());
					}
				}
					break;
				default:
					break;
				}
			}
		}
		return decimalFormat;
	}
	
	/**
	 * 转integer(整数)
	 * @param data
	 * @return
	 */
	public Integer getInteger(Object data) {
		// intValue narrows the long, so values outside the int range keep only their low 32 bits.
		Long l = getLong(data);
		return l == null ? null : Integer.valueOf(l.intValue());
	}

	/**
	 * 转long(长整数)
	 * @param data
	 * @return
	 */
	public Long getLong(Object data) {
		if (data==null) {
			return null;
		}
		
		// The value must already be of the class this.type implies, or the cast throws
		// ClassCastException. Dates give epoch milliseconds and Booleans 1 or 0.
		switch (type) {
		case 2:
			return convertStringToLong((String)data);
		case 5:
			// Goes through toString, so both Integer and Long instances work here.
			return Long.valueOf(data.toString());
		case 1:
			return DataTypeConvertUtils.objectToLong(data);
		case 3:
			return convertDateToLong((Date)data);
		case 6:
			return ((BigDecimal)data).longValue();
		case 4:
			return ((Boolean)data).booleanValue() ? 1L : 0L;
		case 7:
			throw new RuntimeException("不能转型 Serializable ----> Long");
		case 8:
			throw new RuntimeException("不能转型 Binary ----> Long");
		default:
			throw new RuntimeException("对象类型不存在：" + type);
		}
	}

	/**
	 * 转float(浮点数)
	 * @param data
	 * @return
	 * @throws RuntimeException
	 */
	public Float getFloat(Object data) throws RuntimeException {
		Double d = getDouble(data);
		return d==null ? null : Float.valueOf(d.floatValue());
	}

	/**
	 * 转number(数字)
	 * @param data
	 * @return
	 * @throws RuntimeException
	 */
	public Number getNumber(Object data) throws RuntimeException {
		// Any failure in getDouble, cast errors included, falls back to getLong; if that also
		// fails, its exception propagates.
		try {
			return getDouble(data);
		} catch (Throwable e) {
			return getLong(data);
		}
	}

	/**
	 * 转double(双精度浮点数)
	 * @param data
	 * @return
	 * @throws RuntimeException
	 */
	public Double getDouble(Object data) throws RuntimeException {
		if (data==null) {
			return null;
		}
		
		switch (type) {
		case 2:
			return convertStringToDouble((String)data);
		case 5:
			// This case casts to Long, so an Integer instance fails the cast.
			return new Double(((Long)data).longValue());
		case 1:
			return (Double)data;
		case 3:
			return  new Double(((Date)data).getTime());
		case 6:
			return Double.valueOf(((BigDecimal)data).doubleValue());
		case 4:
			return Double.valueOf(((Boolean)data).booleanValue() ? 1D : 0D);
		case 7:
			throw new RuntimeException("不能转型 Serializable ----> Double");
		case 8:
			throw new RuntimeException("不能转型 Binary ----> Double");
		default:
			throw new RuntimeException("对象类型不存在：" + type);
		}
	}

	/**
	 * 转date(日期)
	 * @param data
	 * @return
	 * @throws RuntimeException
	 */
	public Date getDate(Object data) throws RuntimeException {
		if (data==null) {
			return null;
		}
		
		switch (type) {
		case 2:
			return convertStringToDate((String)data);
		case 5:
			return new Date(((Long)data).longValue());
		case 1:
			// The Double is truncated to whole milliseconds since the epoch.
			return new Date(((Double)data).longValue());
		case 3:
			return (Date)data;
		case 6:
			return new Date(((BigDecimal)data).longValue());
		case 4:
			throw new RuntimeException("不能转型 Boolean ----> Date");
		case 7:
			throw new RuntimeException("不能转型 Serializable ----> Date");
		case 8:
			throw new RuntimeException("不能转型 Binary ----> Date");
		default:
			throw new RuntimeException("对象类型不存在：" + type);
		}
	}

	/**
	 * 转boolean(布尔)
	 * @param data
	 * @return
	 * @throws RuntimeException
	 */
	public Boolean getBoolean(Object data) throws RuntimeException {
		if (data==null) {
			return null;
		}
		
		switch (type) {
		case 2:
			return convertStringToBoolean((String)data);
		case 5:
			// This case casts to Integer, unlike the Long that the other getters expect; any
			// nonzero value is true.
			return ((Integer)data).intValue() != 0;
		case 1:
			// intValue truncates first, so 0.5 gives false and -1.5 gives true.
			return ((Double)data).intValue() != 0;
		case 3:
			throw new RuntimeException("不能转型 Date ----> Boolean");
		case 6:
			return ((BigDecimal)data).intValue() != 0;
		case 4:
			return (Boolean)data;
		case 7:
			throw new RuntimeException("不能转型 Serializable ----> Boolean");
		case 8:
			throw new RuntimeException("不能转型 Binary ----> Boolean");
		default:
			throw new RuntimeException("对象类型不存在：" + type);
		}
	}

	/**
	 * 转二进制
	 * @param data
	 * @return
	 */
	public byte[] getBinary(Object data) {
		if (data==null) {
			return null;
		}
		
		switch (type) {
		case 2:
			// Encodes with the platform default charset; stringEncoding is not consulted.
			return ((String)data).getBytes();
		case 5:
			throw new RuntimeException("不能转型 Integer ----> Binary");
		case 1:
			throw new RuntimeException("不能转型 Number ----> Binary");
		case 3:
			throw new RuntimeException("不能转型 Date ----> Binary");
		case 6:
			throw new RuntimeException("不能转型 BigDecimal ----> Binary");
		case 4:
			throw new RuntimeException("不能转型 Boolean ----> Binary");
		case 7:
			throw new RuntimeException("不能转型 Serializable ----> Binary");
		case 8:
			return (byte[])data;
		default:
			throw new RuntimeException("对象类型不存在：" + type);
		}
	}

	/**
	 * 暂无任何实现，只是接口中存在此方法
	 */
	public byte[] getBinaryString(Object object) {
		return null;
	}

	public String getString(Object data) throws RuntimeException {
		if (data==null) {
			return null;
		}
		
		// Integer, Number, Date and BigNumber values are formatted through the cached formats, and
		// Booleans through the length rule in convertBooleanToString.
		switch (type) {
		case 2:
			return (String) data;
		case 5:
			return convertIntegerToString((Long) data);
		case 1:
			return convertNumberToString((Double) data);
		case 3:
			return convertDateToString((Date) data);
		case 6:
			return convertBigNumberToString((BigDecimal) data);
		case 4:
			return convertBooleanToString((Boolean) data);
		case 7:
			return data.toString();
		case 8:
			return convertBinaryToString((byte[]) data);
		default:
			throw new RuntimeException("对象类型不存在：" + type);
		}
	}
	
	public BigDecimal getBigNumber(Object data) {
		if (data==null) {
			return null;
		}
		
		switch (type) {
		case 2:
			return convertStringToBigDecimal((String)data);
		case 5:
			return BigDecimal.valueOf(((Long)data).longValue());
		case 1:
			// BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 and not
			// its binary expansion.
			return BigDecimal.valueOf(((Double)data).doubleValue());
		case 3:
			return new BigDecimal(((Date)data).getTime());
		case 6:
			return (BigDecimal)data;
		case 4:
			return ((Boolean)data).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		case 7:
			throw new RuntimeException("不能转型 Serializable ----> BigDecimal");
		case 8:
			throw new RuntimeException("不能转型 Binary ----> BigDecimal");
		default:
			throw new RuntimeException("对象类型不存在：" + type);
		}
	}
	
	/**
	 * 真实类型就是object，直接返回就行
	 * @param data
	 * @return
	 */
	public Object getObject(Object data){
		return data;
	}

	public String convertIntegerToString(Long l) {
		// Uses whichever cached format was built first, with or without BigDecimal parsing.
		return getDecimalFormat().format(l);
	}
	
	public String convertDateToString(Date date) {
		if (date == null) {
			return null;
		}
		return getDateFormat().format(date);
	}

	private String convertBooleanToString(Boolean bool) {
		if (bool == null) {
			return null;
		}
		
		// The word depends on getLength(): 3 or more gives true/false, 2 gives 是/否, and anything
		// else gives Y/N, which is the result while getLength() returns 0. Each pair reads back
		// through convertStringToBoolean.
		if (getLength() >= 3) {
			return bool.booleanValue() ? "true" : "false";
		} 
		
		if (getLength() == 2) {
			return bool.booleanValue() ? "是" : "否";
		} 
		
		return bool.booleanValue() ? "Y" : "N";
	}

	public String convertNumberToString(Double number) {
		return getDecimalFormat().format(number);
	}
	
	public String convertBigNumberToString(BigDecimal number) {
		// The true flag only matters if this is the call that first builds the cached format.
		return getDecimalFormat(true).format(number);
	}
	
	public String convertBinaryToString(byte[] data) {
		return new String(data);
	}
	
	/**
	 * There is no empty check here, so an empty string fails to parse and is rethrown as a
	 * RuntimeException. Any parsed fraction is dropped by longValue.
	 */
	public Long convertStringToLong(String str) {
		try {
			return new Long(getDecimalFormat().parse(str).longValue());
		} catch (ParseException e) {
			throw new RuntimeException("不能进行String---->"+ "BigDecimal;字符串为:"+str);
		}
	}
	
	/**
	 * 字符串转BigDecimal
	 * @param str
	 * @return
	 */
	public BigDecimal convertStringToBigDecimal(String str) {
		// Null or empty input gives null.
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		try {
			// 解析结果为BigDecimal
			DecimalFormat bigDecimalFormat = (DecimalFormat) getDecimalFormat().clone();
			bigDecimalFormat.setParseBigDecimal(true);
			Number number = bigDecimalFormat.parse(str);
			if (number instanceof BigDecimal) {
				return (BigDecimal) number;
			}
			// Fallback for a Number of another class, rebuilt from its text.
			return new BigDecimal(number.toString());
		} catch (ParseException e) {
			throw new RuntimeException("不能进行String---->"+ "BigDecimal;字符串为:"+str);
		}
	}
	
	public Double convertStringToDouble(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		try {
			return Double.valueOf(getDecimalFormat().parse(str).doubleValue());
		} catch (ParseException e) {
			throw new RuntimeException("不能进行String---->"+ "Double;字符串为:"+str);
		}
	}
	
	public Date convertStringToDate(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		try {
			return getDateFormat().parse(str);
		} catch (ParseException e) {
			throw new RuntimeException("不能进行String---->"+ "Date;字符串为:"+str);
		}
	}
	
	public Long convertDateToLong(Date date) {
		return date.getTime();
	}
	
	/**
	 * Static, so it can be used without a column. Null or empty input gives null. Only Y, TRUE and
	 * YES in any case, plus "1" and "是", give true; "N", "0" and any other text give false.
	 */
	public static Boolean convertStringToBoolean(String string) {
		if (StringUtils.isEmpty(string)) {
			return null;
		}
		
		return "Y".equalsIgnoreCase(string) || "TRUE".equalsIgnoreCase(string) || "YES".equalsIgnoreCase(string) || "1".equals(string) || "是".equals(string);
	}


	/**
	 * Returns 0 in this class; every length-dependent branch in getDecimalFormat and
	 * convertBooleanToString is keyed off this value.
	 */
	public int getLength() {
		return 0;
	}

	public String getStringEncoding() {
		return stringEncoding;
	}

	public int getType() {
		return type;
	}

	public boolean isCaseInsensitive() {
		return false;
	}
	
	/**
	 * Only null counts; an empty string does not, although compare treats the two alike for String
	 * columns.
	 */
	public boolean isNull( Object data){
		if (data==null) {
			return true;
		}
		return false;
	}

	public boolean isBigNumber() {
		return type == 6;
	}

	public boolean isBinary() {
		return type == 8;
	}

	public boolean isBoolean() {
		return type == 4;
	}
	
	public boolean isDate() {
		return type == 3;
	}

	public boolean isInteger() {
		return type == 5;
	}

	public boolean isNumber() {
		return type == 1;
	}

	/**
	 * True for the Number, Integer and BigNumber codes.
	 */
	public boolean isNumeric() {
		return isInteger() || isNumber() || isBigNumber();
	}

	public boolean isSerializableType() {
		return type == 7;
	}

	public boolean isString() {
		return type == 2;
	}

	public boolean isSingleByteEncoding() {
		return singleByteEncoding;
	}

	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}
	
	public void setConversionMask(String conversionMask) {
		this.conversionMask = conversionMask;
	}
	
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}
	
	public void setDecimalSymbol(String decimalSymbol) {
		this.decimalSymbol = decimalSymbol;
	}
	
	public void setGroupingSymbol(String groupingSymbol) {
		this.groupingSymbol = groupingSymbol;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}
	
	public void setStringEncoding(String stringEncoding) {
		this.stringEncoding = stringEncoding;
	}

	/**
	 * Changing the type after a format has been cached keeps the format that was built for the old
	 * type.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String toStringMeta() {
		return null;
	}

}
