/*
 * Entity for VISU_COS_CONTROLNODE describing one node of a control process: how it fires, its
 * delay, its count, its type and its description. Its screen definitions are a mapped one-to-many
 * association. Its command set is a transient list stored as XML in nodeCmdSetXml. doAfter
 * serializes that list with XStreamUtils before persisting, and initDictionary restores it after
 * loading, so the command list and the column only agree once the matching hook has run.
 */
package visu.platform.base.entity;

import com.techstar.framework.core.instance.IAfterInstanced;
import com.techstar.framework.core.instance.IDictionaryManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;

import visu.platform.support.XStreamUtils;

/**
 * 调阅节点实体类.
 */
@Entity
@Table(name = "VISU_COS_CONTROLNODE")
public class ControlNode implements Serializable,IDictionaryManager,IAfterInstanced{
	
	private static final long serialVersionUID = 4810127194427068564L;
	
	private String id;
	private String name;
	private int fireType; // 0:自动调用 1:人为调用 
	private long delayTime; // 调阅延迟时间
	private int nr; // 调阅的次数，即上下一体有一个或多个调阅节点
	/**
	 * Stored as a plain string column, not as an association to the process.
	 */
	private String controlProcessID;
	private int nodeType; // 0:起对点 1:每次都对点
	private String nodeDesc; // 调阅节点描述

	/**
	 * Starts empty so that callers can add screens to a new node without a null check.
	 */
	private List<ScreenDefinition> screenDefinitions = new ArrayList<ScreenDefinition>();
	
	private List<ControlCommand> nodeCmdSet = new ArrayList<ControlCommand>();
	/**
	 * Excluded from Java serialization; Hibernate persists it through the property accessors.
	 */
	private transient String nodeCmdSetXml;
	
	/**
	 * The id is a UUID string that Hibernate creates on insert.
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getFireType() {
		return fireType;
	}
	public void setFireType(int fireType) {
		this.fireType = fireType;
	}
	public long getDelayTime() {
		return delayTime;
	}
	public void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}
	public int getNr() {
		return nr;
	}
	public void setNr(int nr) {
		this.nr = nr;
	}
	public String getControlProcessID() {
		return controlProcessID;
	}
	public void setControlProcessID(String controlProcessID) {
		this.controlProcessID = controlProcessID;
	}
	public int getNodeType() {
		return nodeType;
	}
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	
	/**
	 * Not mapped to a column; only nodeCmdSetXml is saved, so edits to this list are lost unless
	 * doAfter runs before the save.
	 */
	@Transient
	public List<ControlCommand> getNodeCmdSet() {
		return nodeCmdSet;
	}
	public void setNodeCmdSet(List<ControlCommand> nodeCmdSet) {
		this.nodeCmdSet = nodeCmdSet;
	}
	
	@Lob
	public String getNodeCmdSetXml() {
		return nodeCmdSetXml;
	}
	public void setNodeCmdSetXml(String nodeCmdSetXml) {
		this.nodeCmdSetXml = nodeCmdSetXml;
	}
	
	/**
	 * The foreign key controlNodeID lives on the screen definition table. Saving or updating a
	 * node also saves its screens, but deleting a node does not delete them, because the cascade
	 * covers only SAVE_UPDATE.
	 */
	@OneToMany(fetch=FetchType.LAZY)
	@JoinColumn(name = "controlNodeID")
	@Cascade(CascadeType.SAVE_UPDATE)
	public List<ScreenDefinition> getScreenDefinitions() {
		return screenDefinitions;
	}
	public void setScreenDefinitions(List<ScreenDefinition> screenDefinitions) {
		this.screenDefinitions = screenDefinitions;
	}
	public String getNodeDesc() {
		return nodeDesc;
	}
	public void setNodeDesc(String nodeDesc) {
		this.nodeDesc = nodeDesc;
	}
	
	@Override
	public void initDictionary() {
		// A null or empty XML keeps the current list; for a fresh node this is the empty list.
		if(StringUtils.isNotEmpty(nodeCmdSetXml)){
			this.setNodeCmdSet((List<ControlCommand>)XStreamUtils.fromXML(nodeCmdSetXml));
		}
	}
	
	@Override
	public void doAfter() {
		// A null list leaves the stored XML as it was.
		if(null != nodeCmdSet){
			this.setNodeCmdSetXml(XStreamUtils.toXML(nodeCmdSet));
		}
	}
	
}
