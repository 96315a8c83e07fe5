// Stand-in for the techstar framework (com.techstar.framework.components.crud.bean.PageQuery):
// a CRUD query: conditions (object or XML), associations to load, paging (pageSize 0 = all rows).
package com.techstar.framework.components.crud.bean;

import java.io.Serializable;
import java.util.List;

import com.techstar.framework.components.crud.query.RootCondition;

public class PageQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private RootCondition conditions;

	/** e.g. &lt;rootCondition entityName="Role"&gt;&lt;condition&gt;&lt;id value=".." operate="equal" type="string"/&gt;&lt;/condition&gt;&lt;/rootCondition&gt; */
	private String conditionXml;

	/** Entity (or property) names of associations to initialise on each result. */
	private List<String> loadEntities;

	/** 1-based. */
	private int pageNo;

	private int pageSize;

	public RootCondition getConditions() {
		return conditions;
	}

	public void setConditions(RootCondition conditions) {
		this.conditions = conditions;
	}

	public String getConditionXml() {
		return conditionXml;
	}

	public void setConditionXml(String conditionXml) {
		this.conditionXml = conditionXml;
	}

	public List<String> getLoadEntities() {
		return loadEntities;
	}

	public void setLoadEntities(List<String> loadEntities) {
		this.loadEntities = loadEntities;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}
}
