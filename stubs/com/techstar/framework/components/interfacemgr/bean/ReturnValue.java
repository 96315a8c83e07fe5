/* Stand-in for the framework's remote-call message bean ReturnValue (travels over Hessian). */
package com.techstar.framework.components.interfacemgr.bean;

public class ReturnValue implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Object objectValue;

	public Object getObjectValue() {
		return objectValue;
	}

	public void setObjectValue(Object objectValue) {
		this.objectValue = objectValue;
	}
}
