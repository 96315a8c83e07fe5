/*
 * Entity for VISU_DATASET_DEFINE describing a dataset: its name, whether it is shared, its cache
 * expiry, its type id, its schema, and the gather service that feeds it. The type name and code
 * are not stored. initDictionary fills them by looking up datasettypeId in the SysDicFactory
 * cache. doAfter forwards to the linked gather service definition, so that service's own pre-save
 * work runs when the dataset is prepared. The lighter constructors set only the id, or the id,
 * type id and name, and leave every other field unset.
 */
package visu.platform.base.entity;

import com.techstar.framework.components.dictionary.SysDicFactory;
import com.techstar.framework.core.instance.IAfterInstanced;
import com.techstar.framework.core.instance.IDictionaryManager;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.ForeignKey;

@Entity
@Table(name="VISU_DATASET_DEFINE")
public class DatasetDefinition implements Serializable,IDictionaryManager,IAfterInstanced{
	
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String datasetname;
	private boolean isShare;
	/**
	 * A Long, so null can stand for no expiry value; this differs from the primitive fields and
	 * maps to a column named after the property.
	 */
	private Long cacheExpiredTime;
	private String datasettypeId;
	private String datasettypeName;
	private String datasettypeCode;
	
	private GatherServiceDefinition gatherServiceDefinition;
	
	private String schemaId;
	
	public DatasetDefinition(){
		
	}
	
	public DatasetDefinition(String id){
		this.id = id;
	}
	
	public DatasetDefinition(String id,String datasettypeId,String datasetname){
		this.id = id;
		this.datasettypeId = datasettypeId;
		this.datasetname = datasetname;
	}
	
	/**
	 * The id has no generator and must be assigned before saving; it is at most 50 characters.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false, length = 50)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	@Column(name = "DATASETNAME", length = 50)
	public String getDatasetname() {
		return datasetname;
	}

	public void setDatasetname(String datasetname) {
		this.datasetname = datasetname;
	}
	
	public Long getCacheExpiredTime() {
		return cacheExpiredTime;
	}

	public void setCacheExpiredTime(Long cacheExpiredTime) {
		this.cacheExpiredTime = cacheExpiredTime;
	}
	
	/**
	 * The boolean is mapped to a column one character wide.
	 */
	@Column(name = "ISSHARE", length = 1)
	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}
	
	@Column(name = "DATASETTYPEID", length = 128)
	public String getDatasettypeId() {
		return datasettypeId;
	}

	public void setDatasettypeId(String datasettypeId) {
		this.datasettypeId = datasettypeId;
	}
	
	/**
	 * Not stored; this is only filled by initDictionary from datasettypeId.
	 */
	@Transient
	public String getDatasettypeName() {
		return datasettypeName;
	}

	public void setDatasettypeName(String datasettypeName) {
		this.datasettypeName = datasettypeName;
	}
	
	@Transient
	public String getDatasettypeCode() {
		return datasettypeCode;
	}

	public void setDatasettypeCode(String datasettypeCode) {
		this.datasettypeCode = datasettypeCode;
	}
	
	public String getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
	}
	
	/**
	 * Fetched lazily through SERVICEDEFINITIONID. Saving or updating the dataset also saves the
	 * gather service, but deleting the dataset does not delete it.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "SERVICEDEFINITIONID")
	@ForeignKey(name = "none")
	@Cascade(CascadeType.SAVE_UPDATE)
	public GatherServiceDefinition getGatherServiceDefinition() {
		return gatherServiceDefinition;
	}

	public void setGatherServiceDefinition(
			GatherServiceDefinition gatherServiceDefinition) {
		this.gatherServiceDefinition = gatherServiceDefinition;
	}

	@Override
	public void initDictionary() {
		// Both transient fields come from the same cache entry for datasettypeId, so they need to
		// be refreshed together whenever datasettypeId changes.
		datasettypeName = SysDicFactory.getSysDicByIdFromCache(datasettypeId).getName();
		datasettypeCode = SysDicFactory.getSysDicByIdFromCache(datasettypeId).getCode();
	}

	@Override
	public void doAfter() {
		// Does nothing when there is no gather service; otherwise it delegates that service's
		// preparation to the service's own doAfter.
		if(null != gatherServiceDefinition){
			gatherServiceDefinition.doAfter();
		}
	}
	
}
