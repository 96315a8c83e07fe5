// Stand-in for the techstar framework (com.techstar.framework.core.exception.FrameworkException): unchecked, error code + cause.
package com.techstar.framework.core.exception;

public class FrameworkException extends BaseUncheckedException {

	private static final long serialVersionUID = 1L;

	public FrameworkException(String errorCode, Throwable cause) {
		super(errorCode, cause);
	}
}
