/*
 * Entity for VISU_COS_LAYOUTMGR that keeps its list of workstation layouts in the XML column
 * layoutXml instead of a table of its own. doAfter writes the list into layoutXml with
 * XStreamUtils, and initDictionary rebuilds the list from that XML. A changed list is saved only
 * if doAfter runs before persisting, and is visible after loading only once initDictionary has
 * run.
 */
package visu.platform.base.entity;

import com.techstar.framework.core.instance.IAfterInstanced;
import com.techstar.framework.core.instance.IDictionaryManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.GenericGenerator;

import visu.platform.support.XStreamUtils;

/**
 * 布局信息管理实体类.
 */
@Entity
@Table(name = "VISU_COS_LAYOUTMGR")
public class ControlLayoutMgr implements Serializable,IDictionaryManager,IAfterInstanced{
	
	private static final long serialVersionUID = 3797986999501874174L;
	
	private String id;
	private String name;
	/**
	 * Starts as an empty list, so an entity whose XML is empty still returns a usable list.
	 */
	private List<ControlWorkstandLayout> workstandLayouts = new ArrayList<ControlWorkstandLayout>();
	/**
	 * Marked transient, so Java serialization of this object leaves the XML out and carries only
	 * the list.
	 */
	private transient String layoutXml;
	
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

	/**
	 * Not mapped to a column; its only persisted form is layoutXml.
	 */
	@Transient
	public List<ControlWorkstandLayout> getWorkstandLayouts() {
		return workstandLayouts;
	}
	public void setWorkstandLayouts(List<ControlWorkstandLayout> workstandLayouts) {
		this.workstandLayouts = workstandLayouts;
	}
	
	@Lob
	public String getLayoutXml() {
		return layoutXml;
	}
	public void setLayoutXml(String layoutXml) {
		this.layoutXml = layoutXml;
	}
	
	@Override
	public void doAfter() {
		// When the list is null, layoutXml keeps its old value rather than being cleared.
		if(null != workstandLayouts){
			this.setLayoutXml(XStreamUtils.toXML(workstandLayouts));
		}
	}
	@Override
	public void initDictionary() {
		// A null or empty XML leaves the current list untouched instead of setting it to null.
		if(StringUtils.isNotEmpty(layoutXml)){
			this.setWorkstandLayouts((List<ControlWorkstandLayout>)XStreamUtils.fromXML(layoutXml));
		}
	}
	
}
