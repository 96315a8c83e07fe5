/*
 * Holds one gathered record as a plain serializable bean with no persistence annotations: an id, a
 * schemaId, two timestamps, twenty-four string slots and an extendvalue. Every value is kept as a
 * string, so any conversion to numbers or dates happens in the code that fills or reads them.
 * Getters and setters only copy references and never validate or convert.
 */
package visu.platform.base.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>Description: 采集数据值存储实体</p>
 *
 */
public class GatherValue implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Nothing here generates the id; it comes from a constructor or from setId.
	 */
	private String id;
	/**
	 * A plain string with no relation mapping, so no schema object is loaded with the record.
	 */
	private String schemaId;
	/**
	 * java.sql.Timestamp keeps nanosecond precision and is passed through unchanged.
	 */
	private Timestamp gathertime;
	private Timestamp recordtime;
	/**
	 * The class gives no meaning to any slot and treats all twenty-four alike.
	 */
	private String columnvalue1;
	private String columnvalue2;
	private String columnvalue3;
	private String columnvalue4;
	private String columnvalue5;
	private String columnvalue6;
	private String columnvalue7;
	private String columnvalue8;
	private String columnvalue9;
	private String columnvalue10;
	/**
	 * Slots 11 to 24 have no constructor parameter and can only be filled through their setters.
	 */
	private String columnvalue11;
	private String columnvalue12;
	private String columnvalue13;
	private String columnvalue14;
	private String columnvalue15;
	private String columnvalue16;
	private String columnvalue17;
	private String columnvalue18;
	private String columnvalue19;
	private String columnvalue20;
	private String columnvalue21;
	private String columnvalue22;
	private String columnvalue23;
	private String columnvalue24;
	/**
	 * A free-form string kept beside the numbered slots; the class places no format on it.
	 */
	private String extendvalue;

	public GatherValue() {
	}

	/**
	 * Leaves every field except the id null.
	 */
	public GatherValue(String id) {
		this.id = id;
	}

	/**
	 * Fills id, schemaId, both timestamps, the first ten slots and extendvalue, while
	 * columnvalue11 through columnvalue24 stay null. For example, a record built this way returns
	 * null from getColumnvalue15 until setColumnvalue15 is called.
	 */
	public GatherValue(String id, String schemaId, Timestamp gathertime, 
			Timestamp recordtime, String columnvalue1, String columnvalue2, 
			String columnvalue3, String columnvalue4, String columnvalue5, 
			String columnvalue6, String columnvalue7, String columnvalue8, 
			String columnvalue9,String columnvalue10, String extendvalue) {
		this.id = id;
		this.schemaId = schemaId;
		this.gathertime = gathertime;
		this.recordtime = recordtime;
		this.columnvalue1 = columnvalue1;
		this.columnvalue2 = columnvalue2;
		this.columnvalue3 = columnvalue3;
		this.columnvalue4 = columnvalue4;
		this.columnvalue5 = columnvalue5;
		this.columnvalue6 = columnvalue6;
		this.columnvalue7 = columnvalue7;
		this.columnvalue8 = columnvalue8;
		this.columnvalue9 = columnvalue9;
		this.columnvalue10 = columnvalue10;
		this.extendvalue = extendvalue;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSchemaId() {
		return this.schemaId;
	}

	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
	}

	public Timestamp getGathertime() {
		return this.gathertime;
	}

	public void setGathertime(Timestamp gathertime) {
		this.gathertime = gathertime;
	}
	
	/**
	 * recordtime is stored independently of gathertime; no ordering between them is checked.
	 */
	public Timestamp getRecordtime() {
		return this.recordtime;
	}

	public void setRecordtime(Timestamp recordtime) {
		this.recordtime = recordtime;
	}

	public String getColumnvalue1() {
		return this.columnvalue1;
	}

	public void setColumnvalue1(String columnvalue1) {
		this.columnvalue1 = columnvalue1;
	}

	public String getColumnvalue2() {
		return this.columnvalue2;
	}

	public void setColumnvalue2(String columnvalue2) {
		this.columnvalue2 = columnvalue2;
	}

	public String getColumnvalue3() {
		return this.columnvalue3;
	}

	public void setColumnvalue3(String columnvalue3) {
		this.columnvalue3 = columnvalue3;
	}

	public String getColumnvalue4() {
		return this.columnvalue4;
	}

	public void setColumnvalue4(String columnvalue4) {
		this.columnvalue4 = columnvalue4;
	}

	public String getColumnvalue5() {
		return this.columnvalue5;
	}

	public void setColumnvalue5(String columnvalue5) {
		this.columnvalue5 = columnvalue5;
	}

	public String getColumnvalue6() {
		return this.columnvalue6;
	}

	public void setColumnvalue6(String columnvalue6) {
		this.columnvalue6 = columnvalue6;
	}

	public String getColumnvalue7() {
		return this.columnvalue7;
	}

	public void setColumnvalue7(String columnvalue7) {
		this.columnvalue7 = columnvalue7;
	}

	public String getColumnvalue8() {
		return this.columnvalue8;
	}

	public void setColumnvalue8(String columnvalue8) {
		this.columnvalue8 = columnvalue8;
	}

	public String getColumnvalue9() {
		return this.columnvalue9;
	}

	public void setColumnvalue9(String columnvalue9) {
		this.columnvalue9 = columnvalue9;
	}

	public String getColumnvalue10() {
		return this.columnvalue10;
	}

	public void setColumnvalue10(String columnvalue10) {
		this.columnvalue10 = columnvalue10;
	}
	
	public String getColumnvalue11() {
		return columnvalue11;
	}
	public void setColumnvalue11(String columnvalue11) {
		this.columnvalue11 = columnvalue11;
	}

	public String getColumnvalue12() {
		return columnvalue12;
	}
	public void setColumnvalue12(String columnvalue12) {
		this.columnvalue12 = columnvalue12;
	}

	public String getColumnvalue13() {
		return columnvalue13;
	}
	public void setColumnvalue13(String columnvalue13) {
		this.columnvalue13 = columnvalue13;
	}

	public String getColumnvalue14() {
		return columnvalue14;
	}
	public void setColumnvalue14(String columnvalue14) {
		this.columnvalue14 = columnvalue14;
	}

	public String getColumnvalue15() {
		return columnvalue15;
	}
	public void setColumnvalue15(String columnvalue15) {
		this.columnvalue15 = columnvalue15;
	}

	public String getColumnvalue16() {
		return columnvalue16;
	}
	public void setColumnvalue16(String columnvalue16) {
		this.columnvalue16 = columnvalue16;
	}

	public String getColumnvalue17() {
		return columnvalue17;
	}
	public void setColumnvalue17(String columnvalue17) {
		this.columnvalue17 = columnvalue17;
	}

	public String getColumnvalue18() {
		return columnvalue18;
	}
	public void setColumnvalue18(String columnvalue18) {
		this.columnvalue18 = columnvalue18;
	}

	public String getColumnvalue19() {
		return columnvalue19;
	}
	public void setColumnvalue19(String columnvalue19) {
		this.columnvalue19 = columnvalue19;
	}

	public String getColumnvalue20() {
		return columnvalue20;
	}
	public void setColumnvalue20(String columnvalue20) {
		this.columnvalue20 = columnvalue20;
	}

	public String getColumnvalue21() {
		return columnvalue21;
	}
	public void setColumnvalue21(String columnvalue21) {
		this.columnvalue21 = columnvalue21;
	}

	public String getColumnvalue22() {
		return columnvalue22;
	}
	public void setColumnvalue22(String columnvalue22) {
		this.columnvalue22 = columnvalue22;
	}

	public String getColumnvalue23() {
		return columnvalue23;
	}
	public void setColumnvalue23(String columnvalue23) {
		this.columnvalue23 = columnvalue23;
	}

	public String getColumnvalue24() {
		return columnvalue24;
	}
	public void setColumnvalue24(String columnvalue24) {
		this.columnvalue24 = columnvalue24;
	}
	
	/**
	 * Returns null unless the full constructor or setExtendvalue supplied a value.
	 */
	public String getExtendvalue() {
		return this.extendvalue;
	}

	public void setExtendvalue(String extendvalue) {
		this.extendvalue = extendvalue;
	}

}
