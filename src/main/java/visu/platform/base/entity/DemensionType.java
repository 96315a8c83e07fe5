/*
 * Persists a dimension type, identified by an assigned string id, that is the parent of both its
 * dimensions and its dimension groups. Both collections are the inverse side of a demensionType
 * property on the child, so the child's foreign key, not these sets, decides the link.
 */
package visu.platform.base.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;

@Entity
@Table(name = "VISU_DEMENSION_TYPE")
public class DemensionType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String descption;
	private Set<Demension> demensions = new HashSet<Demension>(0);
	private Set<DemensionGroup> demensionGroups = new HashSet<DemensionGroup>(0);

	public DemensionType() {
	}

	public DemensionType(String id) {
		this.id = id;
	}

	public DemensionType(String id, String name, String descption) {
		this.id = id;
		this.name = name;
		this.descption = descption;
	}

	/**
	 * No generator is declared, so the id (at most 50 characters) has to be set before saving.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false, length = 50)
	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "NAME", length = 128)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "DESCPTION", length = 128)
	public String getDescption() {
		return this.descption;
	}

	public void setDescption(String descption) {
		this.descption = descption;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "demensionType")
	@Cascade(value = { org.hibernate.annotations.CascadeType.ALL })
	public Set<Demension> getDemensions() {
		return demensions;
	}

	public void setDemensions(Set<Demension> demensions) {
		this.demensions = demensions;
	}

	/**
	 * Cascade ALL here chains with DemensionGroup's own cascade, so deleting a type removes its
	 * groups and, through them, their group values. Adding a group to this set alone does not fill
	 * its demTypeId; the group's demensionType must also be set.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "demensionType")
	@Cascade(value = { org.hibernate.annotations.CascadeType.ALL })
	public Set<DemensionGroup> getDemensionGroups() {
		return demensionGroups;
	}

	public void setDemensionGroups(Set<DemensionGroup> demensionGroups) {
		this.demensionGroups = demensionGroups;
	}

}
