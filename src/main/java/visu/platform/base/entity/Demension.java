/*
 * Entity for VISU_DEMENSION holding a named dimension with three sn strings, an availability flag
 * and a lazily loaded link to its DemensionType. The seven-argument constructor builds an instance
 * from plain strings, creating a DemensionType that carries only the id and turning the flag
 * string into a Boolean.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name="VISU_DEMENSION")
public class Demension implements Serializable{
	 
	private static final long serialVersionUID = 1L;
	
	private String id;
	private DemensionType demensionType;
	private String name;
	private String sn1;
	private String sn2;
	private String sn3;
	/**
	 * A Boolean, not a boolean, so a row can be available, unavailable, or unknown when null.
	 */
	private Boolean isAvailable;
	
	public Demension(){
		
	}
	
	public Demension(String id){
		this.id = id;
	}
	
	/**
	 * Example: a flag of "1" gives true, "0" or "Y" give false, and null gives null; a null
	 * demtypeid leaves demensionType null instead of creating an empty type.
	 */
	public Demension(String id,String name,String sn1,String sn2,String sn3,String demtypeid,String isavalivable){
		this.id = id;
		this.name = name;
		this.sn1 = sn1;
		this.sn2 = sn2;
		this.sn3 = sn3;
		this.demensionType = demtypeid == null ? null : new DemensionType(demtypeid);
		this.isAvailable = isavalivable == null ? null : "1".equals(isavalivable);
	}
	
	/**
	 * The id has no generator and cannot be null, so it must be set before saving.
	 */
	@Id
	@Column(name = "id", unique = true, nullable = false)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "NAME", length = 128)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Column(name ="SN1", length = 128)
	public String getSn1() {
		return sn1;
	}

	public void setSn1(String sn1) {
		this.sn1 = sn1;
	}

	@Column(name = "SN2", length = 128)
	public String getSn2() {
		return sn2;
	}

	public void setSn2(String sn2) {
		this.sn2 = sn2;
	}

	@Column(name ="SN3", length = 128)
	public String getSn3() {
		return sn3;
	}

	public void setSn3(String sn3) {
		this.sn3 = sn3;
	}
	
	@Column(name ="ISAVALIVABLE", length = 1)
	public Boolean getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(Boolean isavalivable) {
		this.isAvailable = isavalivable;
	}
	/**
	 * Loaded lazily through the demTypeId column; no cascade is declared, so the type must be
	 * saved separately.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="demTypeId")
	public DemensionType getDemensionType() {
		return demensionType;
	}

	public void setDemensionType(DemensionType demensionType) {
		this.demensionType = demensionType;
	}
	
}
