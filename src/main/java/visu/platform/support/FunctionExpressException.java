/*
 * Unchecked exception for expression errors and bad calculation arguments. Each constructor passes
 * its error code, message arguments and cause straight to BaseUncheckedException.
 */
package visu.platform.support;

import com.techstar.framework.core.exception.BaseUncheckedException;

/**
 * 表达式异常类
 * 
 * 1、表达式错误 2、运算参数错误
 * 
 */

public class FunctionExpressException extends BaseUncheckedException {

	private static final long serialVersionUID = 1422536520284094131L;

	public FunctionExpressException() {
		super();

	}

	/**
	 * FunctionUtils creates this with the code 700-03-1002 for syntax errors.
	 */
	public FunctionExpressException(String errorCode) {
		super(errorCode);
	}

	public FunctionExpressException(String errorCode, Throwable e) {
		super(errorCode, e);
	}

	public FunctionExpressException(String errorCode, Object[] errorArgs,
			Throwable e) {
		super(errorCode, errorArgs, e);
	}

	public FunctionExpressException(Throwable e) {
		super(e);
	}

	public FunctionExpressException(String errorCode, Object[] errorArgs) {
		super(errorCode, errorArgs);
	}
}
