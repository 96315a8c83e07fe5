/*
 * Hibernate entity for one row of visu_perm_roleprivilege, pairing a role id with one granted
 * resource id; both are plain strings rather than mapped associations, so nothing cascades and
 * nothing here checks that the role exists.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Grants a role one resource (a desktop page id, matched against visu_desktopvisupage.pageid).
 */
@Entity
@Table(name = "visu_perm_roleprivilege")
public class RolePrivilege implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String roleid;
	private String resource;

	/**
	 * Filled by the uuid generator on first save.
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

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	/**
	 * The Java property is resource, but the column is RESOURCEID.
	 */
	@Column(name = "RESOURCEID")
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}
}
