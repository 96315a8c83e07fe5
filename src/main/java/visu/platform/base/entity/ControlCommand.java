/*
 * JPA row of VISU_COS_COMMAND. Because the mapping annotations sit on the getters, Hibernate uses
 * property access, so every getter and setter pair here is a mapped column and a new pair becomes
 * a new column.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 调阅命令. A table of its own, and also kept as XStream XML in ControlNode.nodeCmdSetXml, so
 * renaming a field breaks reading nodes saved earlier.
 */
@Entity
@Table(name = "VISU_COS_COMMAND")
public class ControlCommand implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String cmdName;
	private String descInfo;
	private String applicationId;
	private int nr;

	/**
	 * Filled by Hibernate's uuid generator when the row is first saved, so new commands are built
	 * with the id left null.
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

	public String getCmdName() {
		return cmdName;
	}

	public void setCmdName(String cmdName) {
		this.cmdName = cmdName;
	}

	public String getDescInfo() {
		return descInfo;
	}

	public void setDescInfo(String descInfo) {
		this.descInfo = descInfo;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * A primitive int, so a command never has a null number; one that was never set is saved as 0.
	 */
	public int getNr() {
		return nr;
	}

	public void setNr(int nr) {
		this.nr = nr;
	}
}
