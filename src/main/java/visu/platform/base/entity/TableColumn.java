package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A column of a store table: name, cdmp value type, length and precision. TABLEID is the id of
 * its SchemaTableInfo; SchemaTableInfo.tableColumns writes it too, and tableId lets a column be
 * added on its own (addTableColumn).
 */
@Entity
@Table(name = "VISU_SCHEMA_TABLE_COLUMN")
public class TableColumn implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String tableId;
	private String name;
	private int type;
	private int length;
	private int precision;

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "TABLEID")
	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}
}
