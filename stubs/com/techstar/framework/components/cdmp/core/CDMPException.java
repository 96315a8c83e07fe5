// Stand-in for the maker's framework class com.techstar.framework.components.cdmp.core.CDMPException
// (checked base exception of the CDMP data-access toolkit).
package com.techstar.framework.components.cdmp.core;

public class CDMPException extends Exception {
	private static final long serialVersionUID = 1L;

	public CDMPException(String message) {
		super(message);
	}

	public CDMPException(String message, Throwable cause) {
		super(message, cause);
	}
}
