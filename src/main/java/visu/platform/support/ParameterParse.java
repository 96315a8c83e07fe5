package visu.platform.support;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class ParameterParse {
	
	public static Pattern ParameterPattern=Pattern.compile("\\$\\{((\\\"[^(\\$\\{)]*\\}[^(\\$\\{)]*\\\")|(\\\"[^(\\$\\{)]*[^\\$]?\\{[^(\\$\\{)]*\\\")|[^\\{\\}])*+\\}");
	
	/**
	 * Returns a set of Parameters contained in this expression
	 * 获取参数名称
	 * @param paramString
	 * @return
	 */
	public static Set<String> parseParameters(String paramString)
	{
		Set<String> set = new HashSet<String>();
		
		Matcher matcher=ParameterPattern.matcher(paramString);
		
		while( matcher.find())
		{
			String group = matcher.group();
			String name = group.substring(2,group.length()-1);
			set.add(name);
		}
		return set;
	}
	
	/**
	 * 获取参数名称
	 * @param paramString
	 * @return
	 */
	public static String parseParameter(String paramString)
	{
		Matcher matcher=ParameterPattern.matcher(paramString);
		if( matcher.find())
		{
			String group = matcher.group();
			String name = group.substring(2,group.length()-1);
			return name;
		}
		return null;
	}
	
	/**
	 * Check if the parameter is a local variable
	 * 局部参数判断
	 * @param paramString
	 * @return
	 */
	public static boolean isLocalParameter(String paramString)
	{
		if(StringUtils.isEmpty(paramString))
		{
			return false;
		}
		
		if(paramString.startsWith("=")) 
		{
			paramString = paramString.substring(1);
		}
		
		if(paramString.startsWith("${")&&paramString.endsWith("}")&&(!paramString.startsWith("$${"))) 
		{
	
			return true;	
		}
		return false;
	}
	
	/**
	 * 局部参数判断
	 * Check if the parameter is a local variable
	 * @param paramName
	 * @param expression
	 * @return
	 */

	public static boolean isLocalParameter(String paramName,String expression)
	{
		if(expression.indexOf("${"+paramName+"}")!=-1&&(expression.indexOf("$${"+paramName+"}")==-1))
		{
			return true;
		}
		return false;	
	}
	
	/**
	 * Check if the parameter is a system variable
	 * 系统参数判断
	 * @param paramString
	 * @return
	 */
	public static boolean isSystemParameter(String paramString)
	{
		if(StringUtils.isEmpty(paramString))
		{
			return false;
		}
		
		if(paramString.startsWith("=")) 
		{
			paramString = paramString.substring(1);
		}
	
		if(paramString.startsWith("$${")&&paramString.endsWith("}"))
		{
			return true;	
		}
		return false;
	}
	
	/**
	 * 系统参数判断
	 * Check if the parameter is a system variable
	 * @param paramName
	 * @param expression
	 * @return
	 */
	public static boolean isSystemParameter(String paramName,String expression)
	{
		if(expression.indexOf("$${"+paramName+"}")!=-1)
		{
			return true;
		}
		return false;	
	}
	
	
	/**
	 * 去取表达式中的数据
	 * @param paramString
	 * @return
	 */
	public static String getColumnName(String paramString)
	{
		if(ParameterParse.isLocalParameter(paramString))
		{
			String parseString =parseParameter(paramString);
			if(parseString.startsWith("this."))
			{
				return parseString.substring(5);
			}
			return parseString;
		}
		else
		{
			return paramString;
		}
	}
	
	/**
	 * 去掉字符串前面的this,按标准参数介绍
	 * 
	 * @param thisColumnName
	 * @return
	 */
	public static String removeThisStrOfColumnName(String thisColumnName)
	{
		if(thisColumnName.startsWith("this."))
		{
			return thisColumnName.substring(5);
		}
		else
		{
			return thisColumnName;
		}
	}
	
	/**
	 * 去掉字符串中的this，替换为_
	 * @param paramString ${this.column1}
	 * @return           this_column1
	 */
    public static String replaceParameterToStandard(String paramString,Set<String> parameters){
    	
		if(CollectionUtils.isNotEmpty(parameters)){
			for(String param : parameters){
				if(param.startsWith("this.")){
					paramString = StringUtils.replace(paramString, "${"+param+"}"  , "this_"+param.substring(5) );
				} else if(ParameterParse.isSystemParameter(param,paramString)){
					paramString = StringUtils.replace(paramString, "$${"+param+"}"  , param );
				} else{
					paramString = StringUtils.replace(paramString, "${"+param+"}"  , param );
				}
			}
		}
		return paramString;
    }
	public static void main(String... args)
	{
		
		String expr="${ccc}+$${DBCCC}  $${DLDSLS}  $$${sdfdslf}";
		Set<String > set=parseParameters(expr);	
		for(String s:set)
		{

			if(isLocalParameter(s, expr))
			{
				System.out.println("局部参数:"+s);
			}
			else if(isSystemParameter(s,expr))
			{
				System.out.println("系统参数："+s);
			}
		}		
	}

}
