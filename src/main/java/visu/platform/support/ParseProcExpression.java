/*
 * Finds and evaluates [..] fragments held in the exact values of input parameters. parseProcExprs
 * gathers every distinct fragment from a parameter list, skipping null values. parseProc evaluates
 * one fragment expr as a DefaultExpression and writes each parameter's value back with every
 * "[expr]" replaced by the result. The passed parameter objects are changed in place and returned
 * in a new list in the same order.
 */
package visu.platform.support;

import com.techstar.framework.components.cdmp.resource.database.bean.InputParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

import visu.platform.expression.DefaultExpression;
import visu.platform.expression.Expression;

/**
 * 解析[]表达式
 */
public class ParseProcExpression
{

	/**
	 * The captured text stops at the first closing bracket, so a fragment cannot itself contain
	 * "]".
	 */
	public static Pattern ParameterPattern = Pattern.compile("\\[([^\\]]*)\\]");

	/**
	 * 解析并返回[]表达式
	 * @param paramList
	 */
	public static Set<String> parseProcExprs(List<InputParameter> paramList)
	{

		// A set, so a fragment used in several parameters is returned once.
		Set<String> set = new HashSet<String>();
		for (InputParameter inputParameter : paramList)
		{
			Object paraValueExact = inputParameter.getParaValueExact();
			if (paraValueExact == null)
			{
				continue;
			}
			String paraValueExactStr = paraValueExact.toString();

			Matcher matcher = ParameterPattern.matcher(paraValueExactStr);
			while (matcher.find())
			{
				set.add(matcher.group(1));
			}
		}
		return set;
	}

	public static List<InputParameter> parseProc(String expr, List<InputParameter> exprList, Map<String, Object> context)
	{

		List<InputParameter> inputParameterList = new ArrayList<InputParameter>();
		for (InputParameter inputParameter : exprList)
		{
			Object paraValueExact = inputParameter.getParaValueExact();
			// A null value is treated as empty text, so after replacement such a parameter is set
			// to "".
			String paraValueExactStr = "";
			if (paraValueExact != null)
			{
				paraValueExactStr = paraValueExact.toString();
			}
			// Placeholders found in expr decide whether it is evaluated against context or with a
			// null context.
			Set<String> parameters = ParameterParse.parseParameters(expr);
			if (CollectionUtils.isNotEmpty(parameters))
			{
				String exprCopy = expr;
				for (String param : parameters)
				{
					// Depending on ParameterParse.isLocalParameter, either the ${name} or the
					// $${name} form is replaced by the bare name, so the expression reads that
					// variable from context.
					if (ParameterParse.isLocalParameter(param, expr))
					{
						exprCopy = StringUtils.replace(exprCopy, "${" + param + "}", param);
					}
					else
					{
						exprCopy = StringUtils.replace(exprCopy, "$${" + param + "}", param);
					}
				}
				Expression expression = new DefaultExpression(exprCopy);
				Object exprValue = expression.evalExpression(context);
				// String.valueOf turns a null result into the text "null"; only the exact "[expr]"
				// text is replaced, not the placeholder-resolved copy.
				inputParameter.setParaValueExact(StringUtils.replace(paraValueExactStr, "[" + expr + "]", String.valueOf(exprValue)));
			}
			else
			{
				Expression expression = new DefaultExpression(expr);
				Object exprValue = expression.evalExpression(null);
				inputParameter.setParaValueExact(StringUtils.replace(paraValueExactStr, "[" + expr + "]", String.valueOf(exprValue)));
			}
			inputParameterList.add(inputParameter);

		}

		return inputParameterList;
	}
}
