/*
 * Persists a named dimension group that belongs to one DemensionType through the demTypeId column
 * and owns a set of DemensionGroupValue rows joined by demensionGroupId. The mapping annotations
 * sit on the getters, so Hibernate reads and writes state through them. The group can also report
 * the sort position of a dimension value within it, which it finds by scanning its loaded group
 * values.
 */
package visu.platform.base.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.GenericGenerator;

/**
 * <p>Description: 维度分组实体</p>
 *
 */
@Entity
@Table(name = "VISU_DEMENSION_GROUP")
public class DemensionGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	// 主键
	private String id;
	// 分组名称
	private String groupName;
	// 关联的维度类型
	private DemensionType demensionType;
	// 关联的维度分组值
	private Set<DemensionGroupValue> demensionGroupValues = new HashSet<DemensionGroupValue>();

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Cascade ALL saves, updates and deletes the group values together with the group. Because the
	 * mapping is one-sided, the demensionGroupId join column lives in the group-value table.
	 */
	@OneToMany
	@JoinColumn(name = "demensionGroupId")
	@Cascade(value = { org.hibernate.annotations.CascadeType.ALL })
	public Set<DemensionGroupValue> getDemensionGroupValues() {
		return demensionGroupValues;
	}

	public void setDemensionGroupValues(Set<DemensionGroupValue> demensionGroupValues) {
		this.demensionGroupValues = demensionGroupValues;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "demTypeId")
	public DemensionType getDemensionType() {
		return demensionType;
	}

	public void setDemensionType(DemensionType demensionType) {
		this.demensionType = demensionType;
	}
	
	/**
	 * Returns the ordervalue of the first group value whose demensionid equals the argument. It
	 * returns 0 when the id is empty, no values are loaded, nothing matches, or the match has a
	 * null ordervalue; e.g. values {A:3, B:null} give 3 for A, 0 for B and 0 for C. A result of 0
	 * therefore cannot tell a missing value from one ordered at 0. If two values share a
	 * demensionid, HashSet iteration order decides which one is returned.
	 */
	public int getOrderValueByDemValueId(String demensionValueId) {
		if(StringUtils.isNotEmpty(demensionValueId) && CollectionUtils.isNotEmpty(demensionGroupValues)) {
			for(DemensionGroupValue demensionGroupValue : demensionGroupValues) {
				if(demensionGroupValue.getDemensionid().compareTo(demensionValueId) == 0) {
					return demensionGroupValue.getOrdervalue() == null ? 0 : demensionGroupValue.getOrdervalue();
				}
			}
		}
		return 0;
	}

}
