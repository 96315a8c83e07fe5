/*
 * Holds one row of VISU_COS_NODETEMPLATE, only an id and a name, mapped through the getters.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 调阅流程类型 (flow type). ControlSubject.parentId holds its id.
 */
@Entity
@Table(name = "VISU_COS_NODETEMPLATE")
public class ControlNodeRemplate implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	/**
	 * Generated as a uuid string on first save, so a new flow type starts with a null id.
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
}
