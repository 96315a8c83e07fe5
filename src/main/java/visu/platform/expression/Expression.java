package visu.platform.expression;

import java.util.Map;

/**
 * An expression evaluated against named values.
 */
public interface Expression {

	/**
	 * @param context variable name to value; may be null
	 */
	public Object evalExpression(Map<String, Object> context);
}
