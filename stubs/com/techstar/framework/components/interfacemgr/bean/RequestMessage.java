/* Stand-in for the framework's remote-call message bean RequestMessage (travels over Hessian). */
package com.techstar.framework.components.interfacemgr.bean;

public class RequestMessage implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Operation operation;

	private String extString;

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public String getExtString() {
		return extString;
	}

	public void setExtString(String extString) {
		this.extString = extString;
	}
}
