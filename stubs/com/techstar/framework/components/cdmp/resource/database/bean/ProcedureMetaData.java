// Stand-in for the maker's framework class
// com.techstar.framework.components.cdmp.resource.database.bean.ProcedureMetaData: one stored
// procedure (JDBC DatabaseMetaData.getProcedures) with its parameter columns.
package com.techstar.framework.components.cdmp.resource.database.bean;

import java.util.ArrayList;
import java.util.List;

public class ProcedureMetaData {
	private String procedureCat;
	private String procedureSchem;
	private String procedureName;
	private List<ProcedureColumnsMeta> columnsMeta = new ArrayList<ProcedureColumnsMeta>();

	public ProcedureMetaData(String procedureCat, String procedureSchem, String procedureName) {
		this.procedureCat = procedureCat;
		this.procedureSchem = procedureSchem;
		this.procedureName = procedureName;
	}

	public String getProcedureCat() {
		return procedureCat;
	}

	public String getProcedureSchem() {
		return procedureSchem;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public List<ProcedureColumnsMeta> getColumnsMeta() {
		return columnsMeta;
	}
}
