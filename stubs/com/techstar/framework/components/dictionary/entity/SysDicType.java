// Stand-in for the techstar framework (com.techstar.framework.components.dictionary.entity.SysDicType):
// dictionary type (table jhop_dic_type), identified by id and by its English name ename.
package com.techstar.framework.components.dictionary.entity;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "jhop_dic_type")
public class SysDicType implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "id", length = 32)
	private String id;

	@Column(name = "ename", length = 100)
	private String ename;

	@Column(name = "name", length = 200)
	private String name;

	@OneToMany(mappedBy = "sysdictype")
	private Set<SysDicItem> sysdicitems;
}
