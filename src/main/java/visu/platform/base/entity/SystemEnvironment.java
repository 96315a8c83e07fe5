/*
 * Hibernate entity for a named setting in VISU_SYSTEM_ENVIRONMENT, storing a name, a text value
 * and a description, keyed by a generated uuid.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A named system setting, e.g. tables_for_sql (comma-separated table names) or
 * history_table_prefix. The value can be long, so it is a CLOB.
 */
@Entity
@Table(name = "VISU_SYSTEM_ENVIRONMENT")
public class SystemEnvironment implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * The mapping puts no unique constraint on name.
	 */
	private String name;
	private String value;
	private String discription;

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

	@Lob
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The property, and so its column, is spelled discription; queries must use that spelling.
	 */
	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}
}
