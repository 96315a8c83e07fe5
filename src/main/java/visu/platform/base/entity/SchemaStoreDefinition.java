/*
 * Maps how a schema's data is stored: a maintain type, a table-name dictionary id, a time-range
 * dictionary id and an eagerly loaded set of store mappings. Only the ids are columns.
 * initDictionary looks each id up in the dictionary cache and fills the transient name and code
 * fields, which stay null until it runs.
 */
package visu.platform.base.entity;

import com.techstar.framework.components.dictionary.SysDicFactory;
import com.techstar.framework.core.instance.IDictionaryManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "VISU_SCHEMA_STOREDEFINE")
public class SchemaStoreDefinition implements Serializable,IDictionaryManager{
	private static final long serialVersionUID = 1L;

	public final static String  REAL_CLEAR_MODEL = "C" ;
	
	public final static String  DUMP_HISTORY_MODEL = "D" ;
	
	private String id;
	
	/**
	 * Persisted as a free string; this class never compares it with REAL_CLEAR_MODEL or
	 * DUMP_HISTORY_MODEL.
	 */
	private String maintainType;
	
	private String tableNameId;
	private String tableName;
	private String tableNameCode;
	private String timeRangeId;
	private String timeRangeName;
	private String timeRangeCode;
	private Set<SchemaStoreMapping> mappings = new HashSet(0);
	
	public SchemaStoreDefinition() {
	}
	
	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid",strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getTableNameId() {
		return tableNameId;
	}


	public void setTableNameId(String tableNameId) {
		this.tableNameId = tableNameId;
	}


	public String getMaintainType() {
		return maintainType;
	}


	public void setMaintainType(String maintainType) {
		this.maintainType = maintainType;
	}

	
	public String getTimeRangeId() {
		return timeRangeId;
	}


	public void setTimeRangeId(String timeRangeId) {
		this.timeRangeId = timeRangeId;
	}
	
	/**
	 * Loaded together with the definition and keyed by a storeDefinitionId column in the mapping
	 * table. Every operation cascades, so deleting the definition also deletes its mappings.
	 */
	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "storeDefinitionId") 
	@Cascade(org.hibernate.annotations.CascadeType.ALL)
	public Set<SchemaStoreMapping> getMappings() {
		return this.mappings;
	}
	
	public void setMappings(Set<SchemaStoreMapping> mappings) {
		this.mappings = mappings;
	}

	@Transient
	public String getTimeRangeName() {
		return timeRangeName;
	}

	public void setTimeRangeName(String timeRangeName) {
		this.timeRangeName = timeRangeName;
	}
	@Transient
	public String getTimeRangeCode() {
		return timeRangeCode;
	}

	public void setTimeRangeCode(String timeRangeCode) {
		this.timeRangeCode = timeRangeCode;
	}
	@Transient
	public String getTableName() {
		return tableName;
	}
	
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	@Transient
	public String getTableNameCode() {
		return tableNameCode;
	}
	
	public void setTableNameCode(String tableNameCode) {
		this.tableNameCode = tableNameCode;
	}
	

	@Override
	public void initDictionary() {
		// Four cache lookups, two for each id: one gives the name and one gives the code.
		this.tableName = SysDicFactory.getSysDicByIdFromCache(tableNameId).getName();
		this.tableNameCode = SysDicFactory.getSysDicByIdFromCache(tableNameId).getCode();
		this.timeRangeName = SysDicFactory.getSysDicByIdFromCache(timeRangeId).getName();
		this.timeRangeCode = SysDicFactory.getSysDicByIdFromCache(timeRangeId).getCode();
		
	}
	
}
