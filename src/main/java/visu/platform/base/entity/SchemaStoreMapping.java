/*
 * Hibernate entity for a row of visu_schema_storemapping linking a schema column code to the
 * physical store column that holds its value, with the schema column's display name kept
 * alongside. No property here maps the parent key column, so a mapping row gets its parent only
 * when it is written through its owning store definition.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Maps a schema column code to the store table column (storeCode, e.g. columnvalue1). The
 * storeDefinitionId key column is written by SchemaStoreDefinition.mappings.
 */
@Entity
@Table(name = "visu_schema_storemapping")
public class SchemaStoreMapping implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String schemaCode;
	private String storeCode;
	private String schemaCodeName;

	/**
	 * Set by the uuid generator on save.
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

	public String getSchemaCode() {
		return schemaCode;
	}

	public void setSchemaCode(String schemaCode) {
		this.schemaCode = schemaCode;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getSchemaCodeName() {
		return schemaCodeName;
	}

	public void setSchemaCodeName(String schemaCodeName) {
		this.schemaCodeName = schemaCodeName;
	}
}
