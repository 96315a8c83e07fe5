package visu.platform.expression;

import com.googlecode.aviator.AviatorEvaluator;

import java.util.HashMap;
import java.util.Map;

import visu.platform.support.ParameterParse;

/**
 * Evaluates expressions with the Aviator engine. A leading "=" is dropped, and parameter
 * references ${p} / $${p} become the variable p (${this.c} becomes this_c). Syntax errors come
 * out as Aviator's ExpressionSyntaxErrorException, evaluation errors as
 * ExpressionRuntimeException.
 */
public class Calculator {

	public static Object evalExpression(String expression, Map<String, Object> env) {
		String text = expression.trim();
		if (text.startsWith("=")) {
			text = text.substring(1);
		}
		text = ParameterParse.replaceParameterToStandard(text, ParameterParse.parseParameters(text));
		Map<String, Object> context = env == null ? new HashMap<String, Object>() : env;
		return AviatorEvaluator.execute(text, context);
	}
}
