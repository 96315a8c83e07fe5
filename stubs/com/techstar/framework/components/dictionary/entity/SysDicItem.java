// Stand-in for the techstar framework (com.techstar.framework.components.dictionary.entity.SysDicItem):
// dictionary item (table jhop_dic_info: id, name, code, typeid, orderno, isvalid).
package com.techstar.framework.components.dictionary.entity;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "jhop_dic_info")
public class SysDicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "id", length = 32)
	private String id;

	@Column(name = "name", length = 200)
	private String name;

	@Column(name = "code", length = 500)
	private String code;

	@Column(name = "orderno")
	private Long orderno;

	/** '1' = valid (the project's own SQL inserts '1'). */
	@Column(name = "isvalid", length = 1)
	private String isvalid = "1";

	@ManyToOne
	@JoinColumn(name = "typeid")
	private SysDicType sysdictype;

	/** Validation rules of the item (table jhop_dic_rule). */
	@CollectionOfElements
	@JoinTable(name = "jhop_dic_rule", joinColumns = @JoinColumn(name = "itemid"))
	@Column(name = "rulevalue", length = 500)
	private Set<String> sysdicrules;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setOrderno(long orderno) {
		this.orderno = orderno;
	}

	public void setSysdictype(SysDicType sysdictype) {
		this.sysdictype = sysdictype;
	}
}
