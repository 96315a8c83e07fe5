/* Stand-in for the framework's remote-call message bean ReturnMessage (travels over Hessian). */
package com.techstar.framework.components.interfacemgr.bean;

public class ReturnMessage implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private ReturnOperation operation;

	public ReturnOperation getOperation() {
		return operation;
	}

	public void setOperation(ReturnOperation operation) {
		this.operation = operation;
	}
}
