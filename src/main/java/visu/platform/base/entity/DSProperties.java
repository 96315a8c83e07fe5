/*
 * Serializable code and value pair with an availability flag, registered with the framework's
 * SerializableClass annotation under the alias VSDSProperties.
 */
package visu.platform.base.entity;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;

@SerializableClass("VSDSProperties")
public class DSProperties implements Serializable{

	private static final long serialVersionUID = 1L;
	private String code;
	private String value;
	private boolean isAviable;


	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * The accessors are named isAviable and setAviable, so bean tools see a property called
	 * aviable, not isAviable.
	 */
	public boolean isAviable() {
		return isAviable;
	}

	public void setAviable(boolean isAviable) {
		this.isAviable = isAviable;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
