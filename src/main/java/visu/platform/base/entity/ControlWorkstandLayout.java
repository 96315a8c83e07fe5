/*
 * Serializable value holding one workstation's own layout arrangement plus the layouts of the
 * applications on it; it has no table and is stored inside the XML of a ControlLayoutMgr.
 */
package visu.platform.base.entity;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;
import java.util.List;

/**
 * 工作站布局信息.
 */
@SerializableClass
public class ControlWorkstandLayout implements Serializable {
	
	private static final long serialVersionUID = 4700880513338044187L;
	
	private String workstandId;
	private ControlLayoutArr layoutArr;
	/**
	 * No initializer, so the list is null until it is set, unlike the lists in the entities that
	 * contain it.
	 */
	private List<ControlAppLayout> appLayouts;
	
	public String getWorkstandId() {
		return workstandId;
	}
	public void setWorkstandId(String workstandId) {
		this.workstandId = workstandId;
	}
	public ControlLayoutArr getLayoutArr() {
		return layoutArr;
	}
	public void setLayoutArr(ControlLayoutArr layoutArr) {
		this.layoutArr = layoutArr;
	}
	public List<ControlAppLayout> getAppLayouts() {
		return appLayouts;
	}
	public void setAppLayouts(List<ControlAppLayout> appLayouts) {
		this.appLayouts = appLayouts;
	}
	
}
