package visu.platform.base.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.GenericGenerator;

/**
 * Schema category, a tree by parentId (top level: parentId "root"). Its schemas are linked
 * through visu_schema_category_mapping (schemacategoryid, schemaid); that table also has an id
 * column that only native SQL fills.
 */
@Entity
@Table(name = "visu_schema_category")
public class SchemaCategory implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String parentId;
	private Set<SchemaBaseInfo> schemaBaseInfos = new HashSet<SchemaBaseInfo>(0);
	private Set<SchemaCategory> childSchemaCategories = new HashSet<SchemaCategory>(0);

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

	@Column(name = "parentid")
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Owning side of SchemaBaseInfo.schemaCategorys: the links are written from here.
	 */
	@ManyToMany
	@JoinTable(name = "visu_schema_category_mapping", joinColumns = @JoinColumn(name = "schemacategoryid"), inverseJoinColumns = @JoinColumn(name = "schemaid"))
	@ForeignKey(name = "none", inverseName = "none")
	public Set<SchemaBaseInfo> getSchemaBaseInfos() {
		return schemaBaseInfos;
	}

	public void setSchemaBaseInfos(Set<SchemaBaseInfo> schemaBaseInfos) {
		this.schemaBaseInfos = schemaBaseInfos;
	}

	/**
	 * The categories whose parentid column holds this id (HQL fetches one level of them). The
	 * parentid column is written through the parentId property; top-level rows hold "root", so the
	 * column has no foreign key (none is mapped; visu-schema.sql drops FK_SCHEMA_CATEGORY_PARENT of older stores).
	 */
	@OneToMany(fetch = FetchType.LAZY)
	@JoinColumn(name = "parentid", insertable = false, updatable = false)
	@ForeignKey(name = "none")
	public Set<SchemaCategory> getChildSchemaCategories() {
		return childSchemaCategories;
	}

	public void setChildSchemaCategories(Set<SchemaCategory> childSchemaCategories) {
		this.childSchemaCategories = childSchemaCategories;
	}
}
