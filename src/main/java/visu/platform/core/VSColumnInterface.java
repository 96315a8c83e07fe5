/*
 * Declares what a column description offers: its code and name, type code, length and precision,
 * the settings that drive text formatting, and conversions of values stored in its type into other
 * classes. compare and convertData take a second VSColumnInterface, so values described by two
 * columns can be ordered against each other or converted into this column's type.
 */
package visu.platform.core;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public interface VSColumnInterface extends IDataType {
	
	public String getCode();
	public void setCode(String code);

	public String getName();
	public void setName(String name);

	/**
	 * The integer code the conversion switches dispatch on: 1 Number, 2 String, 3 Date, 4 Boolean,
	 * 5 Integer, 6 BigNumber, 7 Serializable, 8 Binary.
	 */
	public int getType();

	public int getLength();
	public void setLength(int length);

	public int getPrecision();
	public void setPrecision(int precision);

	public int getDataTypeInteger();
	public void setDataType(String dataType);
	public String getDataType();
	
	public String getConversionMask();
	public void setConversionMask(String conversionMask);

	public String getDecimalSymbol();
	public void setDecimalSymbol(String decimalSymbol);

	public String getGroupingSymbol();
	public void setGroupingSymbol(String groupingSymbol);

	public String getCurrencySymbol();
	public void setCurrencySymbol(String currencySymbol);

	public SimpleDateFormat getDateFormat();
	public DecimalFormat getDecimalFormat();
	public DecimalFormat getDecimalFormat(boolean isBigDecimal);
	
	public String getStringEncoding();
	public void setStringEncoding(String stringEncoding);

	public boolean isSingleByteEncoding();
	
	public boolean isNull( Object data);
	public boolean isCaseInsensitive();
	public void setCaseInsensitive(boolean caseInsensitive);


	public String getString( Object data);
	public byte[] getBinaryString( Object object);
	public Number getNumber( Object data);
	public BigDecimal getBigNumber( Object data);
	public Integer getInteger( Object data);
	public Date getDate( Object data);
	public Boolean getBoolean( Object data);
	public byte[] getBinary( Object data);
	
	public boolean isString();
	public boolean isDate();
	public boolean isBigNumber();
	public boolean isNumber();
	public boolean isBoolean();
	public boolean isSerializableType();
	public boolean isBinary();
	public boolean isInteger();
	public boolean isNumeric();
	public String toStringMeta();
	
	public int compare( Object data1,Object data2);
	/**
	 * meta2 describes data2, so each side is read with its own column's rules.
	 */
	public int compare( Object data1, VSColumnInterface meta2, Object data2);
	/**
	 * Returns data2, described by meta2, turned into this column's type through meta2's getters.
	 */
	public Object convertData(VSColumnInterface meta2, Object data2);
	public Object convertDataFromString(String pol, VSColumnInterface convertMeta, String nullif,String ifNull, int trimType);
}
