/* Stand-in for the framework's remote entry: clients call published services through it over Hessian. */
package com.techstar.framework.components.interfacemgr.hessian.client;

import com.techstar.framework.components.interfacemgr.bean.RequestMessage;

public interface InterfaceIntegerate {

	String getToken(String userName, String password);

	Object operationData(String token, RequestMessage request);
}
