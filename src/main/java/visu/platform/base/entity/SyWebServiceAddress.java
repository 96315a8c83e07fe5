/*
 * Holds a web-service URL and a namespace as an IRemoteAddress implementation, the kind of object
 * RemoteAddress keeps in its address field and writes out as XML.
 */
package visu.platform.base.entity;

import com.techstar.framework.core.annotation.SerializableClass;

@SerializableClass
public class SyWebServiceAddress implements IRemoteAddress {

	private static final long serialVersionUID = 2940484874517161862L;
	private String wsUrl;
	private String namespace;
	
	public String getWsUrl() {
		return wsUrl;
	}
	public void setWsUrl(String wsUrl) {
		this.wsUrl = wsUrl;
	}
	public String getNamespace() {
		return namespace;
	}
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	
}
