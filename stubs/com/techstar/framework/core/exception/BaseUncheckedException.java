// Stand-in for the techstar framework (com.techstar.framework.core.exception.BaseUncheckedException):
// unchecked exception carrying an error code and optional message arguments.
package com.techstar.framework.core.exception;

import java.util.Arrays;

public class BaseUncheckedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	private Object[] errorArgs;

	public BaseUncheckedException() {
		super();
	}

	public BaseUncheckedException(String errorCode) {
		this(errorCode, null, null);
	}

	public BaseUncheckedException(String errorCode, Throwable cause) {
		this(errorCode, null, cause);
	}

	public BaseUncheckedException(String errorCode, Object[] errorArgs) {
		this(errorCode, errorArgs, null);
	}

	public BaseUncheckedException(String errorCode, Object[] errorArgs, Throwable cause) {
		super(errorArgs == null || errorArgs.length == 0 ? errorCode : errorCode + " " + Arrays.toString(errorArgs), cause);
		this.errorCode = errorCode;
		this.errorArgs = errorArgs;
	}

	public BaseUncheckedException(Throwable cause) {
		super(cause);
	}
}
