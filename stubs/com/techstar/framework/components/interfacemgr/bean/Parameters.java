/* Stand-in for the framework's remote-call message bean Parameters (travels over Hessian). */
package com.techstar.framework.components.interfacemgr.bean;

import java.util.List;

public class Parameters implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public List<Parameter> parameterList;

	public List<Parameter> getParameterList() {
		return parameterList;
	}
}
