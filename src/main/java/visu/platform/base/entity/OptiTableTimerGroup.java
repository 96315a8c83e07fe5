package visu.platform.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A named group of store tables whose fragments are tidied up on the Quartz cron cronexpr while
 * startTimer is set.
 */
@Entity
@Table(name = "VISU_OPTI_TABLE_GROUP")
public class OptiTableTimerGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String groupName;
	private String cronexpr;
	private boolean startTimer;
	private List<SchemaTableInfo> schemaTableInfos = new ArrayList<SchemaTableInfo>();

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCronexpr() {
		return cronexpr;
	}

	public void setCronexpr(String cronexpr) {
		this.cronexpr = cronexpr;
	}

	public boolean isStartTimer() {
		return startTimer;
	}

	public void setStartTimer(boolean startTimer) {
		this.startTimer = startTimer;
	}

	/**
	 * The tables of the group, linked through VISU_OPTI_TABLE_GROUP_MAPPING. The tables are not
	 * saved or deleted with the group.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "VISU_OPTI_TABLE_GROUP_MAPPING", joinColumns = @JoinColumn(name = "GROUPID"), inverseJoinColumns = @JoinColumn(name = "TABLEID"))
	public List<SchemaTableInfo> getSchemaTableInfos() {
		return schemaTableInfos;
	}

	public void setSchemaTableInfos(List<SchemaTableInfo> schemaTableInfos) {
		this.schemaTableInfos = schemaTableInfos;
	}
}
