/* Stand-in for the framework's remote-call message bean Operation (travels over Hessian). */
package com.techstar.framework.components.interfacemgr.bean;

public class Operation implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String namespace;

	private String methodName;

	private Parameters parameters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}
}
