/*
 * Maps a schema, with its name, source schema id, description and modification time. It has one
 * store definition and sets of column definitions, dataset definitions, timer tasks and
 * categories. Columns, timer tasks and dataset definitions point back through a schemaId column in
 * their own tables, which Hibernate writes from this side. The store definition is referenced from
 * a storedefinitionid column in this table. Cascades differ: columns, timer tasks and the store
 * definition follow every operation, dataset definitions follow only deletes, and categories
 * follow none.
 */
package visu.platform.base.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.ForeignKey;

@Entity
@Table(name = "VISU_SCHEMA")
public class SchemaBaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String sourceSchemaId;
	private String description;
	private Date lastModify;
	private SchemaStoreDefinition storeDefinition;
	private Set<SchemaColumnDefinition> columns= new HashSet(0);
	private Set<DatasetDefinition> dsDefinitions = new HashSet(0);
	private Set<SchemaTimerTask> timerTasks = new HashSet(0);
	private Set<SchemaCategory> schemaCategorys = new HashSet(0);
	public SchemaBaseInfo() { }
	/**
	 * Sets only the key; every collection keeps the empty set created when the field was
	 * initialised.
	 */
	public SchemaBaseInfo(String id) {
		this.id = id;
	}
	
	public SchemaBaseInfo(String id, String name, String sourceSchemaId,
			String description) {
		super();
		this.id = id;
		this.name = name;
		this.sourceSchemaId = sourceSchemaId;
		this.description = description;
	}
	public void setColumns(Set<SchemaColumnDefinition> columns){
		this.columns=columns;
	}
	@Id
	@Column(name = "ID", unique = true, nullable = false, length = 50)
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	@Column(name = "NAME", length = 128)
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Column(name = "DESCRIPTION", length = 128)
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Unidirectional, with no mappedBy, so the schemaId foreign key in the column-definition table
	 * is written from this set, and every operation cascades to the columns.
	 */
	@OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "schemaId")
    @Cascade(org.hibernate.annotations.CascadeType.ALL)
	public Set<SchemaColumnDefinition> getColumns() {
		return this.columns;
	}
	
	public String getSourceSchemaId() {
		return sourceSchemaId;
	}
	
	public void setSourceSchemaId(String sourceSchemaId) {
		this.sourceSchemaId = sourceSchemaId;
	}

	/**
	 * Lazy single reference stored in this table's storedefinitionid column. The ForeignKey name
	 * "none" tells Hibernate schema generation to create no constraint, and every operation
	 * cascades to the store definition.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "storedefinitionid")
	@ForeignKey(name = "none")
	@Cascade(org.hibernate.annotations.CascadeType.ALL)
	public SchemaStoreDefinition getStoreDefinition() {
		return this.storeDefinition;
	}


	public void setStoreDefinition(SchemaStoreDefinition storeDefinition) {
		this.storeDefinition = storeDefinition;
	}


	public Date getLastModify() {
		return lastModify;
	}


	public void setLastModify(Date lastMofify) {
		this.lastModify = lastMofify;
	}
	
	/**
	 * Only deletes cascade. A new dataset definition added here must be saved on its own, but
	 * deleting the schema deletes the definitions in the set.
	 */
	@OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "schemaId")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE)
	public Set<DatasetDefinition> getDsDefinitions() {
		return dsDefinitions;
	}


	public void setDsDefinitions(Set<DatasetDefinition> dsDefinitions) {
		this.dsDefinitions = dsDefinitions;
	}

	/**
	 * Uses the same schemaId join column that SchemaTimerTask also maps as its plain schemaId
	 * property; every operation cascades.
	 */
	@OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "schemaId")
    @Cascade(org.hibernate.annotations.CascadeType.ALL)
	public Set<SchemaTimerTask> getTimerTasks() {
		return timerTasks;
	}

	public void setTimerTasks(Set<SchemaTimerTask> timerTasks) {
		this.timerTasks = timerTasks;
	}

	/**
	 * Inverse side of SchemaCategory.schemaBaseInfos, so membership is written only from the
	 * category side; no cascade is declared.
	 */
	@ManyToMany(mappedBy = "schemaBaseInfos")
	@ForeignKey(name = "none", inverseName = "none")
	public Set<SchemaCategory> getSchemaCategorys() {
		return schemaCategorys;
	}

	public void setSchemaCategorys(Set<SchemaCategory> schemaCategorys) {
		this.schemaCategorys = schemaCategorys;
	}

	@Override
	public String toString() {
		// Only scalar fields are printed, so calling toString does not touch the lazy
		// associations.
		return new ToStringBuilder(this).append("id", id).append("name", name)
				.append("sourceSchemaId", sourceSchemaId).append("description", description)
				.append("lastModify", lastModify).toString();
	}
}
