/*
 * Holds one row of VISU_REVE_TEMPLATE_TYPE with nothing but its id, mapped through the getter.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Template type; ReveTemplate.typeId holds its id.
 */
@Entity
@Table(name = "VISU_REVE_TEMPLATE_TYPE")
public class ReveTemplateType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;

	/**
	 * Generated as a uuid string on first save, so new types start with a null id.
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
}
