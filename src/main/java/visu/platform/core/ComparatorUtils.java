/*
 * Compares two values of any type and returns their order as a negative, zero or positive int.
 * preCompare settles the null cases first: a null value is smaller, and two nulls are equal. Only
 * when both values are present does compare(Object,int,Object) convert them through
 * DataTypeConvertUtil and compare them, with the IDataType code choosing how.
 * compare(Object,Object) takes that code from the runtime class of the first argument alone and
 * then calls the three-argument form.
 */
package visu.platform.core;

import com.techstar.framework.components.cdmp.support.DataTypeConvertUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.NumberUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Class description: 数据比较器
 */
public class ComparatorUtils {
	/**
	 * 继续比较的数据（真正数据类型的对比）
	 */
	public static final int CONTINUE_COMPARE_VALUE = 2;

	/**
	 * 默认日期格式
	 */
	public static final String DEFAULT_DATE_FORMAT_MASK = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 判断指定对象是否为空
	 * 
	 * @param data
	 * @return
	 */
	public static boolean isNull(Object data) {
		// Only a null reference counts as empty, so an empty or blank string goes on to the typed
		// comparison.
		if (data == null) {
			return true;
		}
		return false;
	}

	/**
	 * 比较数据 -- 预处理
	 * 
	 * @param data1
	 * @param onetype
	 * @param data2
	 * @return 0：表示两个数据都是空 1:表示数据1大于数据2 -1:表示数据1小于数据2
	 *         CONTINUE_COMPARE_VALUE:表示继续统一数据格式进行比较数据
	 */
	public static int preCompare(Object data1, int onetype, Object data2) {
		// 判断是否为空
		boolean n1 = isNull(data1);
		// The type code is not read here; the result depends only on which of the two values are
		// null.
		boolean n2 = isNull(data2);
		if (n1 && !n2) {
			// 如果为空，而另一个不为空，则认为空值小
			return -1;
		}

		if (!n1 && n2) {
			// 如果为空，而另一个不为空，则认为空值小
			return 1;
		}

		if (n1 && n2) {
			// 如果都为空，则认为两者相等
			return 0;
		}

		// 继续比较
		return CONTINUE_COMPARE_VALUE;
	}

	/**
	 * 根据源数据设置数据类型进行比较
	 * 
	 * @param source
	 * @param target
	 * @return
	 */
	public static int compare(Object source, Object target) {
		// Integer is tested before Number, so it gets INTEGER while Long or BigDecimal get NUMBER.
		// Other classes, such as Boolean or byte[], keep NONE and reach the throwing default. The
		// exception is when a null settles the result first: compare(null, "a") returns -1, but
		// compare(true, false) throws.
		int type = IDataType.NONE;
		if (source != null) {
			if (source instanceof String) {
				type = IDataType.STRING;
			} else if (source instanceof Integer) {
				type = IDataType.INTEGER;
			} else if (source instanceof Number) {
				type = IDataType.NUMBER;
			} else if (source instanceof Date) {
				type = IDataType.DATETIME;
			}
		}
		return compare(source, type, target);
	}

	/**
	 * 比较数据
	 * 
	 * @param data1
	 * @param onetype
	 * @param data2
	 * @return 0：表示两个数据相等 1：表示数据1大于数据2 -1:表示数据1小于数据2
	 */
	public static int compare(Object data1, int onetype, Object data2) {
		// Any result below CONTINUE_COMPARE_VALUE is already final (-1, 0 or 1), so no conversion
		// is attempted on null input.
		int prevalue = preCompare(data1, onetype, data2);
		// 如果比较过程中已经得到结果，直接返回
		if (prevalue < CONTINUE_COMPARE_VALUE) {
			return prevalue;
		}
		String dataFormat = DEFAULT_DATE_FORMAT_MASK;
		int cmp = 0;
		switch (onetype) {
		case IDataType.BOOLEAN: // 布尔值，
			// Equal booleans give 0, and true ranks above false.
			if (DataTypeConvertUtil.getBoolean(data1).booleanValue() == DataTypeConvertUtil.getBoolean(data2).booleanValue())
				return cmp;
			if (DataTypeConvertUtil.getBoolean(data1) && (!DataTypeConvertUtil.getBoolean(data2))) {
				cmp = 1;
			} else {
				cmp = -1;
			}
			break;

		case IDataType.BINARY: {
			byte[] b1 = (byte[]) data1;
			byte[] b2 = (byte[]) data2;
			// A longer array always ranks higher whatever its contents. Arrays of equal length are
			// compared byte by byte as signed values, so {1,2} against {1,5} gives 2-5=-3, reduced
			// to -1. A byte of -1 sorts below 0.
			if (b1.length > b2.length)
				return 1;
			if (b1.length < b2.length)
				return -1;
			int length = (b1.length < b2.length) ? b1.length : b2.length;
			for (int i = 0; i < length; i++) {
				cmp = b1[i] - b2[i];
				if (cmp != 0) {
					cmp = Integer.signum(cmp);
					return cmp;
				}
			}
		}
			break;

		case IDataType.NUMBER: // Number类型,可能还有integer,double类型整理进去？
			// Both values are compared as doubles. Double.compare orders NaN above every other
			// value and -0.0 below 0.0.
			cmp = Double.compare(DataTypeConvertUtil.getNumber(data1), DataTypeConvertUtil.getNumber(data2));
			break;

		case IDataType.STRING: // 字符串
			// Both strings are trimmed, so " a" equals "a". The compareTo used below is
			// case-sensitive and returns the raw difference rather than -1/0/1: "abc" against "a"
			// gives 2.
			String one = DataTypeConvertUtil.getString(data1).trim();
			String two = DataTypeConvertUtil.getString(data2).trim();
			boolean t = false;
			if (t) {
				cmp = one.compareToIgnoreCase(two);
			} else {
				cmp = one.compareTo(two);
			}
			break;
		case IDataType.DATETIME: // 日期，要考虑格式，如果格式允许，则作精确比较
			if (StringUtils.isEmpty(dataFormat)) {
				dataFormat = DEFAULT_DATE_FORMAT_MASK;
			}
			// Both values are converted with the default mask, and the sign of the millisecond
			// difference gives the result.
			Date contrastDate1 = DataTypeConvertUtil.getDate(data1, dataFormat);
			Date contrastDate2 = DataTypeConvertUtil.getDate(data2, dataFormat);
			long d1 = contrastDate1.getTime();
			long d2 = contrastDate2.getTime();
			long compare = (d1 - d2);
			if (compare < 0)
				cmp = -1;
			else if (compare > 0)
				cmp = 1;
			else
				cmp = 0;

			break;
		case IDataType.INTEGER: // 整型
			// This reuses the long declared in the DATETIME case, because all cases share one
			// switch scope.
			compare = (DataTypeConvertUtil.getInteger(data1) - DataTypeConvertUtil.getInteger(data2));
			if (compare < 0)
				cmp = -1;
			else if (compare > 0)
				cmp = 1;
			else
				cmp = 0;
			break;

		case IDataType.BIGNUMBER: // 大数字
			BigDecimal contrastBigDecimal1 = DataTypeConvertUtil.getBigNumber(data1);
			BigDecimal contrastBigDecimal2 = null;
			if (data2 instanceof String) {
				contrastBigDecimal2 = null;
			} else if (data2 instanceof BigDecimal) {
				contrastBigDecimal2 = (BigDecimal) data2;
			}
			if (StringUtils.isNotEmpty(dataFormat) && StringUtils.isNumeric(dataFormat) && Integer.valueOf(dataFormat) != 0) {
				DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ROOT);
				decimalFormat.applyPattern(DataTypeConvertUtil.getDecimalFormat(Integer.valueOf(dataFormat)));
				contrastBigDecimal1 = NumberUtils.createBigDecimal(decimalFormat.format(contrastBigDecimal1));
				contrastBigDecimal2 = NumberUtils.createBigDecimal(decimalFormat.format(contrastBigDecimal2));
			}
			// BigDecimal.compareTo ignores scale, so 1.0 and 1.00 compare equal.
			cmp = contrastBigDecimal1.compareTo(contrastBigDecimal2);
			break;
		default:
			// Every other code, including NONE, DOUBLE, OBJECT and SERIALIZABLE, ends here unless
			// preCompare has already returned.
			throw new RuntimeException("比较类型暂不支持！");
		}
		return cmp;
	}

}
