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

import org.hibernate.annotations.GenericGenerator;

/**
 * 调阅流程 (flow) of a flow type (parentId = ControlNodeRemplate id). Its processes are the
 * ControlProcess rows whose controlSubjectID column holds this id.
 */
@Entity
@Table(name = "VISU_COS_SUBJECT")
public class ControlSubject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String descInfo;
	private String parentId;
	private int nr;
	private List<ControlProcess> controlProcesss = new ArrayList<ControlProcess>();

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getNr() {
		return nr;
	}

	public void setNr(int nr) {
		this.nr = nr;
	}

	/**
	 * One-way collection keyed by the controlSubjectID column of the process table, the same
	 * column ControlProcess exposes as its controlSubjectID property.
	 */
	@OneToMany(fetch = FetchType.LAZY)
	@JoinColumn(name = "controlSubjectID")
	public List<ControlProcess> getControlProcesss() {
		return controlProcesss;
	}

	public void setControlProcesss(List<ControlProcess> controlProcesss) {
		this.controlProcesss = controlProcesss;
	}
}
