/*
 * Value object pairing an application id with its layout arrangement; it is not an entity and is
 * stored only as part of a ControlWorkstandLayout list.
 */
package visu.platform.base.entity;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;

@SerializableClass
public class ControlAppLayout implements Serializable {
	
	private static final long serialVersionUID = -8906345683790473271L;
	private String appId;
	private ControlLayoutArr layoutArr;
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public ControlLayoutArr getLayoutArr() {
		return layoutArr;
	}
	public void setLayoutArr(ControlLayoutArr layoutArr) {
		this.layoutArr = layoutArr;
	}
	
}
