/* Stand-in for the framework's remote-call message bean Parameter (travels over Hessian). */
package com.techstar.framework.components.interfacemgr.bean;

public class Parameter implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String dataType;

	private Object paramValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Object getParamValue() {
		return paramValue;
	}

	public void setParamValue(Object paramValue) {
		this.paramValue = paramValue;
	}
}
