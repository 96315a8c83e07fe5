/*
 * Maps a scheduled task for a schema, holding a cron-expression dictionary id, a timer flag, a
 * gather service definition and a set of data-source parameters. In memory the parameters are a
 * set of VSParameter objects, and in the database an XML text column. doAfter writes the set out
 * as XML. initDictionary reads the XML back and also resolves the cron id into its dictionary name
 * and code. The set and the XML match only after one of these two methods has run.
 */
package visu.platform.base.entity;

import com.techstar.framework.components.dictionary.SysDicFactory;
import com.techstar.framework.core.instance.IAfterInstanced;
import com.techstar.framework.core.instance.IDictionaryManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.GenericGenerator;

import visu.platform.core.VSParameter;
import visu.platform.support.XStreamUtils;

@Entity
@Table(name = "VISU_SCHEMA_TIMERTASK")
public class SchemaTimerTask implements Serializable,IDictionaryManager,IAfterInstanced {
	
	private static final long serialVersionUID = 1L;
	
	private String id;
	
	/**
	 * A plain copy of the owning schema's key; SchemaBaseInfo.timerTasks uses the same schemaId
	 * column as its join column.
	 */
	private String schemaId;
	
	private String cronexprId;
	private String cronexprName;
	private String cronexprCode;
	
	private GatherServiceDefinition gatherServiceDefinition;
	
	//参数的字符串形式,同步存数据库时使用
	private transient String parametersxml;	
	
	private Set<VSParameter> dsParameters = new HashSet(0);
	
	
	/**
	 * Wrapper type stored in ISTIMER, so null is possible alongside true and false.
	 */
	private Boolean timer;

	public SchemaTimerTask() {
		super();
	}

	public SchemaTimerTask(String id) {
		super();
		this.id = id;
	}
	

	/**
	 * parametersxml is stored as given, and dsParameters stays empty until initDictionary decodes
	 * it.
	 */
	public SchemaTimerTask(String id, String schemaId, String cronexprId,
			String parametersxml) {
		super();
		this.id = id;
		this.schemaId = schemaId;
		this.cronexprId = cronexprId;
		this.parametersxml = parametersxml;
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
	
	@Column(name = "schemaId", length = 50)
	public String getSchemaId() {
		return schemaId;
	}
	
	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
	}
	
	/**
	 * Despite the Java transient keyword, this getter maps the field to a LOB column; the keyword
	 * only keeps it out of Java serialization.
	 */
	@Lob
	@Column(name = "PARAMETERSXML")
	public String getParametersxml() {
		return parametersxml;
	}

	public void setParametersxml(String parametersxml) {
		this.parametersxml = parametersxml;
	}
	@Transient
	public Set<VSParameter> getDsParameters() {
		return dsParameters;
	}
	
	public void setDsParameters(Set<VSParameter> dsParameters) {
		this.dsParameters = dsParameters;
	}
	
	@Column(name = "CRONEXPR")
	public String getCronexprId() {
		return cronexprId;
	}
	
	public void setCronexprId(String cronexprId) {
		this.cronexprId = cronexprId;
	}
	
	/**
	 * Loaded along with the task through the serviceId column. No database constraint is
	 * generated, and every operation cascades to the service definition.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "serviceId")
	@ForeignKey(name = "none")
	@Cascade(org.hibernate.annotations.CascadeType.ALL)
	public GatherServiceDefinition getGatherServiceDefinition() {
		return gatherServiceDefinition;
	}
	
	public void setGatherServiceDefinition(
			GatherServiceDefinition gatherServiceDefinition) {
		this.gatherServiceDefinition = gatherServiceDefinition;
	}
	
	@Transient
	public String getCronexprName() {
		return cronexprName;
	}
	
	public void setCronexprName(String cronexprName) {
		this.cronexprName = cronexprName;
	}
	
	@Transient
	public String getCronexprCode() {
		return cronexprCode;
	}
	
	public void setCronexprCode(String cronexprCode) {
		this.cronexprCode = cronexprCode;
	}
	
	@Override
	public void initDictionary() {
		if(StringUtils.isNotEmpty(parametersxml)){
			// Replaces the whole set with the decoded one; the cast relies on the XML having been
			// written from a Set of VSParameter, as doAfter writes it.
			setDsParameters((Set<VSParameter>)XStreamUtils.fromXML(parametersxml));
		}
		// The cron lookup runs whether or not there were any parameters.
		this.cronexprName = SysDicFactory.getSysDicByIdFromCache(cronexprId).getName();
		this.cronexprCode = SysDicFactory.getSysDicByIdFromCache(cronexprId).getCode();
	}

	@Override
	public void doAfter() {
		// A null or empty set clears the stored XML, so removing every parameter is persisted.
		if(CollectionUtils.isNotEmpty(dsParameters)){
			setParametersxml(XStreamUtils.toXML(dsParameters));
		} else {
			setParametersxml(null);
		}
		
	}

	@Column(name = "ISTIMER")
	public Boolean getTimer() {
		return timer;
	}

	public void setTimer(Boolean timer) {
		this.timer = timer;
	}
	
	
	
}
