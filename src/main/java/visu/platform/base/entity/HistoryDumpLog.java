/*
 * Mapped through the getters with a uuid id. The historyTableName values of these rows, in row
 * order, are the tables that a time window reads before the real-time table.
 */
package visu.platform.base.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * One move of real-time rows of a schema into a history table, covering STARTTIME..ENDTIME.
 */
@Entity
@Table(name = "VISU_HISTORY_DUMPLOG")
public class HistoryDumpLog implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * A plain string column with no association, so deleting a schema does not touch its dump
	 * rows.
	 */
	private String schemaId;
	private String sourceTableName;
	private String historyTableName;
	/**
	 * A primitive long, 0 when unset.
	 */
	private long rowNums;
	private Timestamp startTime;
	/**
	 * A window that ends after the latest endTime also needs the real-time table. For example, if
	 * the last dump ends at 10:00, a window from 09:00 to 11:00 reads the history table and then
	 * the real-time table.
	 */
	private Timestamp endTime;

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

	public String getSourceTableName() {
		return sourceTableName;
	}

	public void setSourceTableName(String sourceTableName) {
		this.sourceTableName = sourceTableName;
	}

	public String getHistoryTableName() {
		return historyTableName;
	}

	public void setHistoryTableName(String historyTableName) {
		this.historyTableName = historyTableName;
	}

	public long getRowNums() {
		return rowNums;
	}

	public void setRowNums(long rowNums) {
		this.rowNums = rowNums;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}
}
