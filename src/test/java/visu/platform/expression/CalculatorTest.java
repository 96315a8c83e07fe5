/*
 * Checks that DefaultExpression evaluates an expression whose ${name} parameters come from a
 * context map. Also checks that Calculator throws Aviator's syntax error exception on a malformed
 * expression.
 */
package visu.platform.expression;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.googlecode.aviator.exception.ExpressionSyntaxErrorException;

public class CalculatorTest {

	@Test
	public void evaluatesSpreadsheetStyleExpressionWithParameters() {
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("a", 5);
		context.put("b", 1);

		// With a = 5 and b = 1, the expression gives 5 * 2 + 1 = 11.
		Object value = new DefaultExpression("=${a} * 2 + $${b}").evalExpression(context);

		assertEquals(11L, ((Number) value).longValue());
	}

	/** FunctionUtils.verifyFuncExpression relies on this exception to report a syntax error. */
	@Test(expected = ExpressionSyntaxErrorException.class)
	public void malformedExpressionIsASyntaxError() {
		Calculator.evalExpression("1 +* (2", null);
	}
}
