/*
 * Holds one row of VISU_COS_PROCESS, mapped through the getters. controlSubjectID is a plain
 * string column with no association, and it is also the join column of ControlSubject's process
 * list.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 调阅流程节点 (flow node) of a ControlSubject. ControlNode.controlProcessID holds its id.
 */
@Entity
@Table(name = "VISU_COS_PROCESS")
public class ControlProcess implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String descInfo;
	/**
	 * The value saved here decides which subject's list this process appears in when that list is
	 * loaded.
	 */
	private String controlSubjectID;
	private int nr;

	/**
	 * Generated as a uuid string on first save, so new processes leave it null.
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescInfo() {
		return descInfo;
	}

	public void setDescInfo(String descInfo) {
		this.descInfo = descInfo;
	}

	public String getControlSubjectID() {
		return controlSubjectID;
	}

	public void setControlSubjectID(String controlSubjectID) {
		this.controlSubjectID = controlSubjectID;
	}

	/**
	 * A primitive int, saved as 0 when never set.
	 */
	public int getNr() {
		return nr;
	}

	public void setNr(int nr) {
		this.nr = nr;
	}
}
