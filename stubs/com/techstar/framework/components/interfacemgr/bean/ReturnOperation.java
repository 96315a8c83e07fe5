/* Stand-in for the framework's remote-call message bean ReturnOperation (travels over Hessian). */
package com.techstar.framework.components.interfacemgr.bean;

public class ReturnOperation implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private ReturnValue returnValue;

	public ReturnValue getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(ReturnValue returnValue) {
		this.returnValue = returnValue;
	}
}
