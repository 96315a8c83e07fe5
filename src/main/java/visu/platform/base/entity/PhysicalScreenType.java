package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Type of a physical screen; PhysicalScreen.TYPEID points at it. The id is assigned, like
 * PhysicalScreen's.
 */
@Entity
@Table(name = "VISU_PHYSICALSCREENTYPE")
public class PhysicalScreenType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;

	@Id
	@Column(name = "ID", unique = true, nullable = false, length = 50)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
