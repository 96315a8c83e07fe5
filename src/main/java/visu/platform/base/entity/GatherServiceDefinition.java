/*
 * Persists a gather service configuration whose service and handler definitions are objects in
 * memory but are stored as XML text. doAfter turns serviceDefinition and handlerDef into XML
 * through XStreamUtils, moving service XML longer than 4000 characters into a LOB column.
 * initDictionary reverses this and also fills the handler names and codes from the system
 * dictionary cache. The @Transient properties are never stored, so they hold values only after
 * initDictionary has run on a loaded row, and doAfter must run before saving for object changes to
 * reach the columns.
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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.GenericGenerator;

import visu.platform.dataprocess.IServiceDefinition;
import visu.platform.dataprocess.componment.ProcessHandlerDefinition;
import visu.platform.support.XStreamUtils;

/**
 * <p>Description: 采集服务定义实体</p>
 *
 */
@Entity
@Table(name = "VISU_SERVICE_DEFINE")
public class GatherServiceDefinition implements Serializable, IDictionaryManager, IAfterInstanced {

	private static final long serialVersionUID = 1L;
	/**
	 * Length of the SERVICEXML column; service XML longer than this is stored in
	 * MORETHANMAXCHARXML instead.
	 */
	private static final int MAX_VARCHAR_LENGTH = 4000;
	// 主键
	private String id;
	// 服务名称
	private String name;
	// 数据处理之前变换
	private String beforehandlerId;
	// 数据处理之后变换
	private String afterhandlerId;
	/**
	 * getGatherway carries no column annotation, so this maps to a column named after the
	 * property.
	 */
	private String gatherway;
	// 变换服务定义对应的变换操作名称
	private String beforehandlerName;
	// 变换服务定义对应的变换操作Code
	private String beforehandlerCode;
	// 数据处理之后的操作名称
	private String afterhandlerName;
	// 数据处理之后的操作Code
	private String afterhandlerCode;
	// 采集服务配置的xml
	private transient String servicexml;
	// 超过最大长度的采集配置的xml
	private transient String moreThanMaxCharXml;
	// 采集服务定义对应的实例对象 对xml通过XStreamUtils转化
	private IServiceDefinition serviceDefinition;
	// 采集服务的映射配置 表和表映射，字段和字段映射
	private Set<GatherServiceMapping> mappings = new HashSet<GatherServiceMapping>(0);
	// 采集服务的处理实例定义
	private ProcessHandlerDefinition handlerDef;
	// 处理实例配置的xml
	private transient String handlerXml;

	public GatherServiceDefinition() {
		
	}
	public GatherServiceDefinition(String id) {
		this.id = id;
	}
	/**
	 * The gatherwayId argument is stored in the gatherway property.
	 */
	public GatherServiceDefinition(String id, String servicexml, String beforehandlerId, String afterhandlerId, String gatherwayId) {
		this.id = id;
		this.servicexml = servicexml;
		this.beforehandlerId = beforehandlerId;
		this.afterhandlerId = afterhandlerId;
		this.gatherway = gatherwayId;
	}
	

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "SERVICEXML", length = MAX_VARCHAR_LENGTH)
	public String getServicexml() {
		return this.servicexml;
	}

	public void setServicexml(String servicexml) {
		this.servicexml = servicexml;
	}

	@Lob
	@Column(name = "MORETHANMAXCHARXML")
	public String getMoreThanMaxCharXml() {
		return this.moreThanMaxCharXml;
	}

	public void setMoreThanMaxCharXml(String moreThanMaxCharXml) {
		this.moreThanMaxCharXml = moreThanMaxCharXml;
	}

	public String getGatherway() {
		return gatherway;
	}
	public void setGatherway(String gatherway) {
		this.gatherway = gatherway;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "BEFOREHANDLER")
	public String getBeforehandlerId() {
		return beforehandlerId;
	}
	public void setBeforehandlerId(String beforehandlerId) {
		this.beforehandlerId = beforehandlerId;
	}

	@Column(name = "AFTERHANDLER")
	public String getAfterhandlerId() {
		return afterhandlerId;
	}
	public void setAfterhandlerId(String afterhandlerId) {
		this.afterhandlerId = afterhandlerId;
	}

	@OneToMany(fetch = FetchType.LAZY)
	@JoinColumn(name = "serviceId")
	@ForeignKey(name = "none")
	@Cascade(value = { org.hibernate.annotations.CascadeType.ALL })
	public Set<GatherServiceMapping> getMappings() {
		return mappings;
	}

	public void setMappings(Set<GatherServiceMapping> mappings) {
		this.mappings = mappings;
	}

	@Transient
	public String getAfterhandlerName() {
		return afterhandlerName;
	}

	public void setAfterhandlerName(String afterhandlerName) {
		this.afterhandlerName = afterhandlerName;
	}

	@Transient
	public String getAfterhandlerCode() {
		return afterhandlerCode;
	}

	public void setAfterhandlerCode(String afterhandlerCode) {
		this.afterhandlerCode = afterhandlerCode;
	}

	@Transient
	public String getBeforehandlerName() {
		return beforehandlerName;
	}

	public void setBeforehandlerName(String beforehandlerName) {
		this.beforehandlerName = beforehandlerName;
	}

	@Transient
	public String getBeforehandlerCode() {
		return beforehandlerCode;
	}

	public void setBeforehandlerCode(String beforehandlerCode) {
		this.beforehandlerCode = beforehandlerCode;
	}

	@Transient
	public IServiceDefinition getServiceDefinition() {
		return serviceDefinition;
	}

	public void setServiceDefinition(IServiceDefinition serviceDefinition) {
		this.serviceDefinition = serviceDefinition;
	}
	/**
	 * A second property name over the same field as getServiceDefinition. initDictionary writes
	 * through this setter, so both getters return the same object.
	 */
	@Transient
	public IServiceDefinition getServiceDefinitions() {
		return serviceDefinition;
	}

	public void setServiceDefinitions(IServiceDefinition serviceDefinitions) {
		this.serviceDefinition = serviceDefinitions;
	}

	@Transient
	public ProcessHandlerDefinition getHandlerDef() {
		return handlerDef;
	}
	public void setHandlerDef(ProcessHandlerDefinition handlerDef) {
		this.handlerDef = handlerDef;
	}

	@Lob
	@Column(name = "HANDLERXML")
	public String getHandlerXml() {
		return handlerXml;
	}

	public void setHandlerXml(String handlerXml) {
		this.handlerXml = handlerXml;
	}

	/**
	 * Prefers servicexml and falls back to moreThanMaxCharXml, so a non-empty servicexml hides the
	 * LOB copy. Handler XML is parsed only when present; otherwise handlerDef is left unchanged.
	 * Each handler id is looked up twice in the dictionary cache, once for the name and once for
	 * the code.
	 */
	public void initDictionary() {
		if(StringUtils.isNotEmpty(servicexml)) {
			this.setServiceDefinitions((IServiceDefinition) XStreamUtils.fromXML(servicexml));
		} else if(StringUtils.isNotEmpty(moreThanMaxCharXml)) {
			this.setServiceDefinitions((IServiceDefinition) XStreamUtils.fromXML(moreThanMaxCharXml));
		}
		if(StringUtils.isNotEmpty(handlerXml)) {
			this.setHandlerDef((ProcessHandlerDefinition) XStreamUtils.fromXML(handlerXml));
		}
		this.beforehandlerName = SysDicFactory.getSysDicByIdFromCache(this.beforehandlerId).getName();
		this.beforehandlerCode = SysDicFactory.getSysDicByIdFromCache(this.beforehandlerId).getCode();
		this.afterhandlerName = SysDicFactory.getSysDicByIdFromCache(this.afterhandlerId).getName();
		this.afterhandlerCode = SysDicFactory.getSysDicByIdFromCache(this.afterhandlerId).getCode();
	}
	
	/**
	 * Order matters: servicexml is regenerated first and only then checked against the limit. For
	 * example, 4500 characters of XML move to moreThanMaxCharXml and servicexml becomes null,
	 * while 4000 characters stay in servicexml. When serviceDefinition is null, the existing
	 * servicexml is still measured and may be moved.
	 */
	public void doAfter() {	
		if(null != serviceDefinition) {
			this.setServicexml(XStreamUtils.toXML(this.serviceDefinition));
		}
		// 超过最大长度的xml转存到MORETHANMAXCHARXML列
		if(null != this.servicexml && this.servicexml.length() > MAX_VARCHAR_LENGTH) {
			this.setMoreThanMaxCharXml(this.servicexml);
			this.setServicexml(null);
		}
		if(null != this.handlerDef) {
			this.setHandlerXml(XStreamUtils.toXML(handlerDef));
		}
	}
}
