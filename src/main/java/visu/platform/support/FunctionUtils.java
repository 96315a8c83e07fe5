/*
 * Helpers around the expression engine. They narrow numeric results, strip comments from
 * expression text and check whether an expression evaluates without a syntax or runtime error.
 */
package visu.platform.support;

import com.googlecode.aviator.exception.ExpressionRuntimeException;
import com.googlecode.aviator.exception.ExpressionSyntaxErrorException;

import visu.platform.expression.Calculator;

/**
 * 函数表达式引擎辅助工具类
 */
public class FunctionUtils {
	
	//如果函数计算的结果是整数,则返回Integer,如果是浮点型返回Double
	public static Object parsePrimitiveDouble(double paramDouble){
		// The cast truncates and saturates, so 3.0 gives Integer 3. 3.5 and 1e10 (cast to
		// 2147483647) fail the comparison and stay Double.
		int i = (int)paramDouble;
		
		if(i == paramDouble){
			return new Integer (i);
		}else{
			return new Double(paramDouble);
		}
	}
	
	/**
	 * 去除函数表达式中注释部分
	 * @param funcExpression 函数表达式
	 * @return 去除过滤注释后的函数表达式
	 */
	public static String removeFuncExpComment(String funcExpression){
		String resFuncExpress=
	    funcExpression.replaceAll("\\/\\/[^\\n]*" +
								"|\\/\\*" +
								"[\\s\\S]*?" +
								"\\*\\/",
								"");
		return resFuncExpress;
	}

	/**
	 * 验证表达式是否正确
	 * @param expression 函数表达式
	 * @return 若函数表达式是正确的返回"correct",若存在错误，返回错误信息
	 */
	public static String verifyFuncExpression(String expression) {
		String verifyResult="correct";
		try{			
			// Evaluated with a null environment. Only syntax and runtime engine errors change the
			// result, so any other Throwable still yields "correct".
			Calculator.evalExpression(expression,null);
		}catch(Throwable e){     //捕捉表达式引擎异常，语法错误转换成FunctionExpressException
			if(e instanceof ExpressionSyntaxErrorException){
				FunctionExpressException funcExprException=
					new FunctionExpressException("700-03-1002",e);
				verifyResult=funcExprException.toString();
			}else if(e instanceof ExpressionRuntimeException){
				Throwable throwable=e.getCause();
				verifyResult=(throwable!=null?throwable:e).toString();
			}			
		}
		return verifyResult;
	}





}
