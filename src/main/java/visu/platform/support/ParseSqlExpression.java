/*
 * Evaluates [..] fragments embedded in SQL text and splices the results back in. parseSQLExprs
 * collects the distinct fragments; the two-argument parseSQL evaluates each of them against one
 * parameter map, while the three-argument form handles a single fragment whose ${name} or $${name}
 * placeholders are turned into bare names first.
 */
package visu.platform.support;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

import visu.platform.expression.DefaultExpression;
import visu.platform.expression.Expression;

/**
 * 解析SQL语句中的[]表达式
 */
public class ParseSqlExpression
{

	/**
	 * Same pattern as in ParseProcExpression: a fragment ends at the first closing bracket.
	 */
	public static Pattern ParameterPattern = Pattern.compile("\\[([^\\]]*)\\]");

	/**
	 * 解析并返回[]表达式
	 * @param paramString
	 */
	public static Set<String> parseSQLExprs(String paramString)
	{

		Set<String> set = new HashSet<String>();
		Matcher matcher = ParameterPattern.matcher(paramString);
		while (matcher.find())
		{
			set.add(matcher.group(1));
		}
		return set;
	}

	/**
	 * 替换sql语句中的表达式
	 * @param sql
	 * @param params   表达式求值使用的上下文
	 * @return
	 */
	public static String parseSQL(String sql, Map<String,Object> params)
	{
		// Each distinct fragment is evaluated once and every occurrence of its bracketed form
		// replaced, e.g. [toOraTimeRange('endtime','y-1/1w')] becomes the evaluated text.
		Set<String> exprs = parseSQLExprs(sql);
		if (CollectionUtils.isNotEmpty(exprs))
		{
			for (String exprStr : exprs)
			{
				Expression expr = new DefaultExpression(exprStr);
				Object exprValue = expr.evalExpression(params);
				
				sql = StringUtils.replace(sql, "[" + exprStr + "]", String.valueOf(exprValue));
			}
		}
		return sql;
	}
	
	/**
	 * Replaces only the bracketed occurrences of expr in sql. Placeholders chosen by
	 * ParameterParse.isLocalParameter become bare names looked up in context; without placeholders
	 * the expression gets a null context. A null result is written as "null".
	 */
	public static String parseSQL(String expr, String sql, Map<String,Object> context)
	{
		Set<String> parameters = ParameterParse.parseParameters(expr);
		if (CollectionUtils.isNotEmpty(parameters))
		{
			String exprCopy = expr;
			for (String param : parameters)
			{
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
			sql = StringUtils.replace(sql, "[" + expr + "]", String.valueOf(exprValue));
		}
		else
		{
			Expression expression = new DefaultExpression(expr);
			Object exprValue = expression.evalExpression(null);
			sql = StringUtils.replace(sql, "[" + expr + "]", String.valueOf(exprValue));
		}
		
		return sql;
	}

	public static void main(String... args)
	{
		// Demo of both paths: the first call has ${cc} substituted into the SQL text before
		// evaluation, the last passes the raw fragment and resolves cc from context.
		String sql = "select * from visu_index_value where [toH2TimeRange('startime',${cc})] and [toOraTimeRange('endtime','y-1/1w')]";
		String sql2 = "select * from visu_index_value where [toH2TimeRange('startime',${cc})] and [toOraTimeRange('endtime','y-1/1w')]";
		System.out.println(parseSQLExprs(sql));

		sql = StringUtils.replace(sql, "${cc}", "'y-1/1w'");
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("cc", "y-1/1w");
		System.out.println(parseSQL(sql, context));

		System.out.println(parseSQL("toH2TimeRange('startime',${cc})", sql2, context));
	}
}
