/*
 * Describes one column of a schema: its name, code, data-type name, length, column number, whether
 * it is a normal or dictionary field, dictionary id and axis position. The data-type name is
 * turned into an integer code by getDataTypeInteger, and the constructors, clone and setDataType
 * push that code into the inherited type through setType. getActualObject uses the same code to
 * convert raw values. compareTo orders columns by a hex text built from each code's bytes.
 */
package visu.platform.core;

import org.apache.commons.lang.StringUtils;

import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.support.DataTypeConvertUtils;
import visu.platform.support.MD5CoderUtils;

public class VSColumn extends VSColumnExtend implements VSColumnInterface,Comparable<VSColumn> {

	private static final long serialVersionUID = 1L;
	
	/** 指示该字段为一个列维 **/
	public final static int COLUMNS = 0;
	/** 指示该字段为一个行维 **/
	public final static int ROWS = 1;
	/** 指示该字段为一个页维 **/
	public final static int PAGES = 2;

	/** 指示该字段为一个章节 **/
	public final static int SECTIONS = 3 ;
	
	/** 维度名称 */
	private String name;
	/** 代码 */
	private String code;
	/** 数据类型 */
	private String dataType;
	/** 长度 */
	private int length;
	/** 列号 */
	private int columnNum;
	/** 列类型，"Normal" 代表普通字段，其余为字典字段 */
	private String columnType;
	/** 字典字段时存放字典表的DicID */
	private String dictId;

	private int axisPositon;

	@Override
    public VSColumn clone() {
         // The copy goes through the setters, so a null or empty data type comes out as NONE_STR
         // in the clone.
         VSColumn column = new VSColumn();
         column.setName(this.name);
         column.setCode(this.code);
         column.setDataType(this.dataType);
         column.setLength(this.length);
         column.setColumnNum(this.columnNum);
         column.setColumnType(this.columnType);
         column.setDictId(this.dictId);
         column.setAxisPositon(this.axisPositon);
         column.setType(column.getDataTypeInteger());
        return column;
    }
	
	public VSColumn() {
	}

	public VSColumn(SchemaColumnDefinition dataColumnDef) {
		this.name = dataColumnDef.getName();
		this.code = dataColumnDef.getCode();
		this.dataType = dataColumnDef.getDataType();
		// A length of zero or less is stored as -1; for example, 0 becomes -1. The column number
		// and axis position keep their default of 0.
		this.length = (dataColumnDef.getLength() > 0 ? dataColumnDef.getLength() : -1);
		this.columnType = dataColumnDef.getColumnType();
		this.dictId = dataColumnDef.getDictId();
		this.setType(getDataTypeInteger());
	}

	public VSColumn(String name, String code, String datatype,
			String columnType) {
		// Length and column number become -1, there is no dictionary id, and the axis position is
		// 0.
		this(name, code, datatype, -1, -1, columnType,null,0);
	}

	public VSColumn(String name, String code, String datatype, int length,
			int columnnum, String columnType, String dictId, int axisPosition) {
		this.name = name;
		this.code = code;
		this.dataType = datatype;
		this.length = length;
		this.columnNum = columnnum;
		this.columnType = columnType;
		this.dictId = dictId;
		this.axisPositon = axisPosition;
		// setType must run after dataType is assigned, because its argument is derived from that
		// field.
		this.setType(getDataTypeInteger());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("列代码:{");
		sb.append(this.code);
		sb.append("}");
		sb.append(" 列名称:{");
		sb.append(this.name);
		sb.append("}");
		sb.append(" 数据类型:{");
		sb.append(this.dataType);
		sb.append("}");
		sb.append(" 列类型:{");
		// Only the exact text "Normal" prints as a normal field; null or any other value prints as
		// a dictionary field.
		sb.append("Normal".equals(this.columnType) ? "普通字段" : "字典字段");//Dictionary
		sb.append("}");
		sb.append(" 字典类型ID:{");
		sb.append(this.dictId);
		sb.append("}");
		sb.append("]");
		return sb.toString();
	}

	/**
	 * 设置类型
	 * @param type 类型int
	 */
	public void setDataTypeAsInt(int type) {
		// Codes 1 and 6 both give "number", so setDataTypeAsInt(6) followed by
		// getDataTypeInteger() returns 1, not 6. Unknown codes leave dataType unchanged, and this
		// method does not call setType.
		switch (type) {
		case 0: this.dataType = NONE_STR;break;
		case 1:  this.dataType = "number";break;
		case 2:  this.dataType = "string";break;
		case 3: this.dataType = "datetime";break;
		case 4: this.dataType = "boolean";break;
		case 5: this.dataType = "integer";break;
		case 6: this.dataType = "number";break;
		case 7: this.dataType = "serializable";break;
		case 8 : this.dataType = "bytes";break;
		case 11 : this.dataType = "double";break;
		default:
			break;
		}
	}
	
	/**
	 * 获取类型，整型类型
	 * @return int
	 */
	@Override
	public int getDataTypeInteger() {
		// Matching ignores case, and any other name, or none (NONE_STR is null), yields 0.
		if (this.getDataType() == null) {
			return 0;
		}
		if (this.getDataType().equalsIgnoreCase("number")) {
			return 1;
		}
		if (this.getDataType().equalsIgnoreCase("string")) {
			return 2;
		}
		if (this.getDataType().equalsIgnoreCase("datetime")) {
			return 3;
		}
		if (this.getDataType().equalsIgnoreCase("boolean")) {
			return 4;
		}
		if (this.getDataType().equalsIgnoreCase("integer")) {
			return 5;
		}
		// "double" maps to 11, which sits outside the 0 to 8 run used by the other names.
		if (this.getDataType().equalsIgnoreCase("double")) {
			return 11;
		}
		if (this.getDataType().equalsIgnoreCase("bigdecimal")) {
			return 6;
		}
		if (this.getDataType().equalsIgnoreCase("serializable")) {
			return 7;
		}
		if (this.getDataType().equalsIgnoreCase("bytes")) {
			return 8;
		}
		return 0;
	}
	
	/**
	 * 根据字段类型转换值类型
	 * @param obj 原始值
	 * @return Object 实际对象
	 */
	public Object getActualObject(Object obj) {
		// Only codes 1, 6, 3 and 2 are converted; any other data type returns null.
		Object result = null;
		int type = -1;
		if (obj != null && (obj instanceof String)) {
			type = 2;
		}
		switch (this.getDataTypeInteger()) {
		case 6:
			// String.valueOf is applied before parsing, so a null obj is passed to the parser as
			// the text "null".
			result = DataTypeConvertUtils.string2Number(String.valueOf(obj));
			break;
		case 3:
			result = DataTypeConvertUtils.objectToDate(obj);
			break;
		case 1:
			result = DataTypeConvertUtils.string2Number(String.valueOf(obj));
			break;
		case 2:
			// type is only ever -1 or 2, so the second argument is always 2.
			result = DataTypeConvertUtils.getString(obj,(type == -1) ? 2 : type);
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public int getLength() {
		return length;
	}

	@Override
	public void setLength(int length) {
		this.length = length;
	}


	public int getColumnNum() {
		return columnNum;
	}

	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;
	}

	@Override
	public String getDataType() {
		return dataType;
	}

	@Override
	public void setDataType(String dataType) {
		// Null or empty becomes NONE_STR, which the type lookup below reads as 0.
		if(StringUtils.isEmpty(dataType)){
			dataType = IDataType.NONE_STR;
		}
		this.dataType = dataType;
		this.setType(this.getDataTypeInteger());
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getDictId() {
		return dictId;
	}

	public void setDictId(String dicId) {
		this.dictId = dicId;
	}

	public int getAxisPositon() {
		return axisPositon;
	}

	public void setAxisPositon(int axisPositon) {
		this.axisPositon = axisPositon;
	}

	@Override
	public int compareTo(VSColumn target) {
		// getBytes() uses the platform default charset. A null code on either side throws
		// NullPointerException.
		String md1 = MD5CoderUtils.bytes2HexString(this.code.getBytes());
		String md2 = MD5CoderUtils.bytes2HexString(target.getCode().getBytes());
		// Equal codes produce equal hex text and return 0. Any other pair returns only 1 or -1,
		// never the raw difference.
		if(md1.compareTo(md2)>0){
			return 1;
		}else if(md1.compareTo(md2)<0){
			return -1;
		}else{
			return 0;
		}
	}
	
}
