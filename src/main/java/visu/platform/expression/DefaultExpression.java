package visu.platform.expression;

import java.util.Map;

/**
 * An expression text, spreadsheet style with an optional leading "=", evaluated by Calculator.
 */
public class DefaultExpression implements Expression {

	private String expr;

	public DefaultExpression(String expr) {
		this.expr = expr;
	}

	public Object evalExpression(Map<String, Object> context) {
		return Calculator.evalExpression(expr, context);
	}

	public String toString() {
		return expr;
	}
}
