package visu.platform.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.GenericGenerator;

/**
 * Registry of a physical store table. columnValueNum is the number of columnvalueN columns (-1
 * for tables built from tableColumns); created says the table exists; physicflag marks it for
 * physical deletion. Native SQL uses id, name, columnvaluenum, physicflag and created.
 */
@Entity
@Table(name = "visu_schema_table_info")
public class SchemaTableInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int columnValueNum;
	private boolean physicflag;
	private boolean created;
	private List<TableColumn> tableColumns = new ArrayList<TableColumn>();
	private List<TableIndex> tableIndexs = new ArrayList<TableIndex>();

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColumnValueNum() {
		return columnValueNum;
	}

	public void setColumnValueNum(int columnValueNum) {
		this.columnValueNum = columnValueNum;
	}

	public boolean getPhysicflag() {
		return physicflag;
	}

	public void setPhysicflag(boolean physicflag) {
		this.physicflag = physicflag;
	}

	public boolean getCreated() {
		return created;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	/**
	 * Keyed by the TABLEID column of VISU_SCHEMA_TABLE_COLUMN. Saved and deleted with the table.
	 */
	@OneToMany(fetch = FetchType.LAZY)
	@JoinColumn(name = "TABLEID")
	@ForeignKey(name = "none")
	@Cascade(org.hibernate.annotations.CascadeType.ALL)
	public List<TableColumn> getTableColumns() {
		return tableColumns;
	}

	public void setTableColumns(List<TableColumn> tableColumns) {
		this.tableColumns = tableColumns;
	}

	/**
	 * Keyed by the TABLEID column of VISU_SCHEMA_TABLE_INDEX. Saved and deleted with the table.
	 */
	@OneToMany(fetch = FetchType.LAZY)
	@JoinColumn(name = "TABLEID")
	@Cascade(org.hibernate.annotations.CascadeType.ALL)
	public List<TableIndex> getTableIndexs() {
		return tableIndexs;
	}

	public void setTableIndexs(List<TableIndex> tableIndexs) {
		this.tableIndexs = tableIndexs;
	}
}
