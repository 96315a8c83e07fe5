// Stand-in for the techstar framework (com.techstar.framework.core.exception.CacheException): unchecked cache failure.
package com.techstar.framework.core.exception;

public class CacheException extends BaseUncheckedException {

	private static final long serialVersionUID = 1L;
}
