/*
 * Hibernate entity for a permission role row of visu_perm_role; the role carries only its key,
 * which other permission rows refer to.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A permission role; visu_perm_roleprivilege.roleid and visu_perm_userrole.roleid point at it.
 */
@Entity
@Table(name = "visu_perm_role")
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;

	/**
	 * Hibernate's uuid generator fills the id on first save, so a new role is saved with its id
	 * left null.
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
