/*
 * Maps one row of VISU_DEMENSION_GROUPVALUE that ties a dimension, by its id and name, to a group
 * and gives it a sort position. DemensionGroup loads these rows through its one-to-many mapping
 * and reads demensionid and ordervalue from them to answer ordering lookups.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 维度组关联维度值实体
 */
@Entity
@Table(name = "VISU_DEMENSION_GROUPVALUE")
public class DemensionGroupValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String demensiongroupid;
	private String demensionid;
	private String demensionname;
	private Integer ordervalue;

	public DemensionGroupValue() {
	}

	public DemensionGroupValue(String id) {
		this.id = id;
	}

	/**
	 * Fills all five properties in one call; ordervalue may be null, which DemensionGroup's
	 * ordering lookup treats as 0.
	 */
	public DemensionGroupValue(String id, String demensiongroupid, String demensionid, String demensionname,
			Integer ordervalue) {
		this.id = id;
		this.demensiongroupid = demensiongroupid;
		this.demensionid = demensionid;
		this.demensionname = demensionname;
		this.ordervalue = ordervalue;
	}

	/**
	 * Hibernate's uuid generator fills this string id when the row is first saved.
	 */
	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "DEMENSIONGROUPID", length = 128)
	public String getDemensiongroupid() {
		return this.demensiongroupid;
	}

	public void setDemensiongroupid(String demensiongroupid) {
		this.demensiongroupid = demensiongroupid;
	}

	@Column(name = "DEMENSIONID", length = 128)
	public String getDemensionid() {
		return this.demensionid;
	}

	public void setDemensionid(String demensionid) {
		this.demensionid = demensionid;
	}

	@Column(name = "DEMENSIONNAME", length = 128)
	public String getDemensionname() {
		return this.demensionname;
	}

	public void setDemensionname(String demensionname) {
		this.demensionname = demensionname;
	}

	/**
	 * Precision 22 with scale 0 describes a whole-number numeric column. A null here is read as
	 * position 0 by DemensionGroup.getOrderValueByDemValueId.
	 */
	@Column(name = "ORDERVALUE", precision = 22, scale = 0)
	public Integer getOrdervalue() {
		return this.ordervalue;
	}

	public void setOrdervalue(Integer ordervalue) {
		this.ordervalue = ordervalue;
	}

}
