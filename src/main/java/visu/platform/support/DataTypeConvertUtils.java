/*
 * Converts loose values into Long, Double, Date, bytes, String, Number, BigDecimal, boolean, int
 * and float. The getXxx methods hand the value and a caller-supplied type code to a new ValueMeta.
 * Most objectToXxx methods instead run the value's toString() through string2Number and then
 * reformat the result with DecimalFormat. The class holds no fields, so calls share no state and
 * need no order. Conversion errors come out as unchecked exceptions.
 */
package visu.platform.support;

import com.techstar.framework.components.cdmp.core.CDMPException;
import com.techstar.framework.components.cdmp.core.ValueMeta;
import com.techstar.framework.components.cdmp.support.DataTypeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据类型转换工具类
 * 
 */
public class DataTypeConvertUtils {
	/**
	 * Builds a nameless ValueMeta for the caller's type code and lets it interpret data. A
	 * CDMPException becomes a RuntimeException that carries only its message text. Each getXxx
	 * method below follows this same pattern.
	 */
	public static Long getLong(Object data,int type){
		try {
			ValueMeta meta = new ValueMeta(null, type);
			return meta.getLong(data);
		} catch (CDMPException e) {
			throw new RuntimeException("convert to Long as below exception:"+e.getMessage());
		}
	}

	public static Double getDouble(Object data,int type){
		try {
			ValueMeta meta = new ValueMeta(null, type);
			return meta.getDouble(data);
		} catch (CDMPException e) {
			throw new RuntimeException("convert to Double as below exception:"+e.getMessage());
		}
	}

	public static Date getDate(Object data,int type){
		try {
			ValueMeta meta = new ValueMeta(null, type);
			return meta.getDate(data);
		} catch (CDMPException e) {
			throw new RuntimeException("convert to Date as below exception:"+e.getMessage());
		}
	}

	public static byte[] getBinary(Object data,int type){
		try {
			ValueMeta meta = new ValueMeta(null, type);
			return meta.getBinary(data);
		} catch (CDMPException e) {
			throw new RuntimeException("convert to bytes as below exception:"+e.getMessage());
		}
	}

	public static String getString(Object data,int type){
		try {
			ValueMeta meta = new ValueMeta(null, type);
			return meta.getString(data);
		} catch (CDMPException e) {
			throw new RuntimeException("convert to String as below exception:"+e.getMessage());
		}
	}

	public static Number getNumber(Object data,int type){
		try {
			ValueMeta meta = new ValueMeta(null, type);
			return meta.getNumber(data);
		} catch (CDMPException e) {
			throw new RuntimeException("convert to Number as below exception:"+e.getMessage());
		}
	}
	public BigDecimal  getBigNumber(Object data,int type){
		try {
			ValueMeta meta = new ValueMeta(null, type);
			return meta.getBigNumber(data);
		} catch (CDMPException e) {
			throw new RuntimeException("convert to BigDecimal as below exception:"+e.getMessage());
		}
	}

	public static boolean getBoolean(Object data,int type){
		try {
			ValueMeta meta = new ValueMeta(null, type);
			return meta.getBoolean(data);
		} catch (CDMPException e) {
			throw new RuntimeException("convert to Number as below exception:"+e.getMessage());
		}
	}
	

	/**
	 * 把String映射为Number类型
	 * 
	 * @param value
	 * @return
	 */
	public static Number string2Number(String value) {
		// A null input passes straight through as null rather than becoming a number.
		if (value == null) {
			return null;
		}
		// 移去正数前的"+"符号

		if (value.startsWith("+")) {
			// "+12" becomes "12", so the integer pattern below can match it.
			value = value.substring(1, value.length());
		}

		// Text with a leading zero, such as "007", goes straight to Long.valueOf and yields 7.
		// "0E5" and "0.5" are kept out so they reach the float branch. Any non-digit after the
		// zero makes Long.valueOf throw NumberFormatException.
		if (value.startsWith("0") && (value.length() > 1) && !value.startsWith("0E") && !value.startsWith("0.")) {
			return Long.valueOf(value);
			
		} else if (value.matches("[\\-]?\\d+")) { // 只是整数
			// 转化成长整型
			try {
				// Integers outside the long range return a Double, e.g. "99999999999999999999".
				return Long.valueOf(value);
			} catch (NumberFormatException e) {
				return Double.valueOf(value);
			}
		} else if (value.matches("[\\-]?\\d+([\\.]\\d+)?([Ee][\\-\\+]?\\d+)?")) { // 浮点
			try {
				// 转化成浮点型
				Double d = Double.valueOf(value);
				// 仅当转换结果与原字符串一致时返回
				if (d.toString().equals(value)) {
					return d;
				}
			} catch (NumberFormatException e) {
				return 0d;
			}
			// Text that does not round-trip, such as "1.50" or "1E3", still gives its value.
			return Double.valueOf(value);
		} else {
			// Anything else, such as "1,000" or "abc", yields 0L rather than an error.
			return 0L;
		}
	}

	public static String objectToString(Object obj) {
		// null is turned into "", which the String branch then returns.
		if (obj == null) {
			obj = "";
		}

		if (obj instanceof String) {
			return (String) obj;
		} else if (obj instanceof Number) {
			return obj.toString();
		} else if (obj instanceof Date) {
			// Dates use the fixed pattern yyyy-MM-dd HH:mm:ss, and every other type falls back to
			// toString().
			SimpleDateFormat dateFormat = DateFormatBuilder.getDateFormat("yyyy-MM-dd HH:mm:ss");
			return dateFormat.format((Date) obj);
		}
		return obj.toString();
	}

	/**
	 * Parses obj's text with string2Number, prints it with no fraction digits and no grouping, and
	 * parses that text back as an int. A null obj, a value outside the int range or any other
	 * failure is rethrown as IllegalArgumentException. Unparsable text such as "abc" gives 0.
	 */
	public static int objectToInt(Object obj) {
		try {

			Number num = string2Number(obj.toString());
			// 新建格式转换类
			DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ROOT);
			// DecimalFormat rounds half-even here: 2.5 formats as "2", 3.5 as "4" and 2.6 as "3".
			decimalFormat.applyPattern("###############0;-###############0");

			return Integer.parseInt(decimalFormat.format(num));

		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("参数类型不合法");
		}
	}

	/**
	 * Takes the same steps as objectToInt but parses the rounded text as a long.
	 */
	public static long objectToLong(Object obj) {
		try {

			Number num = string2Number(obj.toString());
			// 新建格式转换类
			DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ROOT);
			decimalFormat.applyPattern("###############0;-###############0");

			return Long.parseLong(decimalFormat.format(num));

		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("参数类型不合法");
		}

	}

	public static double objectToDouble(Object obj) {

		try {

			Number num = string2Number(obj.toString());
			// 新建格式转换类
			DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ROOT);
			// Ten fixed fraction digits: "0.123456789012" formats as "0.1234567890", so the result
			// keeps at most ten decimals.
			decimalFormat.applyPattern("###############0.0000000000" + ";-###############0.0000000000");

			return Double.parseDouble(decimalFormat.format(num));

		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("参数类型不合法");
		}

	}

	/**
	 * Rounds like objectToDouble, then parses as a float, so the returned double keeps only float
	 * precision.
	 */
	public static double objectToFloat(Object obj) {

		try {

			Number num = string2Number(obj.toString());
			// 新建格式转换类
			DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ROOT);
			decimalFormat.applyPattern("###############0.0000000000" + ";-###############0.0000000000");

			return Float.parseFloat(decimalFormat.format(num));

		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("参数类型不合法");
		}

	}

	public static Date objectToDate(Object obj) {
		try {

			// The conversion rules live in DateConvertUtils. Any exception is replaced by an
			// IllegalArgumentException that names the input value.
			return DateConvertUtils.object2Date(obj, true);

		} catch (Exception e) {
			throw new IllegalArgumentException("日期类型转换参数值不合法:" + String.valueOf(obj));
		}
	}

	public static Number objectToNumber(Object obj) {
		try {
			// Unlike objectToInt, objectToLong and objectToDouble, a null input returns null here
			// instead of failing.
			if (obj == null) {
				return null;
			}
			Number num = string2Number(obj.toString());
			

			return num;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("数值转换参数类型不合法");
		}
	}

	public static Object objectToBoolean(Object obj) {
		try {
			// DataTypeUtil picks the type code by inspecting obj itself rather than taking it from
			// the caller. The boolean result is boxed as an Object.
			ValueMeta valueMeta  = new ValueMeta("BOOLEAN", DataTypeUtil.getDataType(obj));
			return valueMeta.getBoolean(obj);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("BOOLEANzh转换参数类型不合法");
		}
	}

	public static byte[] objectToBinary(Object obj) {
		try {
			ValueMeta valueMeta  = new ValueMeta("BINARY", DataTypeUtil.getDataType(obj));
			return valueMeta.getBinary(obj);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("数值转换参数类型不合法");
		}
	}
	
}
