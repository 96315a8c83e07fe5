/*
 * Hibernate entity for one column definition of a schema in visu_schema_columndefine: its schema
 * id, name, code, data type, length, column type, dictionary id and description. The schema link
 * is a plain string, not an association, so setting schemaId is what ties a column to its schema.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A column of a schema. The schemaId column is also the key SchemaBaseInfo.columns writes.
 * Native SQL inserts rows with id, schemaid, datatype, code, name, columntype and dictid only, so
 * length defaults to 0 in the table.
 */
@Entity
@Table(name = "visu_schema_columndefine")
public class SchemaColumnDefinition implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String schemaId;
	private String name;
	private String code;
	private String dataType;
	private int length;
	private String columnType;
	private String dictId;
	private String columnDesc;

	/**
	 * Filled by the uuid generator on first save, so new rows are saved with the id left null.
	 */
	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * When Hibernate creates the table, this column gets a default of 0, so rows inserted without
	 * LENGTH still hold a number; the property is a primitive int and has no null value to take.
	 */
	@Column(name = "LENGTH", columnDefinition = "integer default 0")
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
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

	public void setDictId(String dictId) {
		this.dictId = dictId;
	}

	public String getColumnDesc() {
		return columnDesc;
	}

	public void setColumnDesc(String columnDesc) {
		this.columnDesc = columnDesc;
	}
}
