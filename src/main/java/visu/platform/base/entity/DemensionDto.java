/*
 * Plain value holder with no mapping annotations, filled field by field, so nothing in it is
 * lazily loaded.
 */
package visu.platform.base.entity;

import java.io.Serializable;

/**
 * Flat copy of a Demension without its demensionType, so no association is loaded.
 */
public class DemensionDto implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String sn1;
	private String sn2;
	private String sn3;
	/**
	 * A Boolean object, not a primitive: null means unset and is distinct from false, and unboxing
	 * a null into a boolean throws NullPointerException.
	 */
	private Boolean isAvailable;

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

	public String getSn1() {
		return sn1;
	}

	public void setSn1(String sn1) {
		this.sn1 = sn1;
	}

	public String getSn2() {
		return sn2;
	}

	public void setSn2(String sn2) {
		this.sn2 = sn2;
	}

	public String getSn3() {
		return sn3;
	}

	public void setSn3(String sn3) {
		this.sn3 = sn3;
	}

	/**
	 * By JavaBeans rules the getter getIsAvailable makes the property name "isAvailable", which is
	 * the name that property-copy tools match on.
	 */
	public Boolean getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(Boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
}
