/*
 * Resolves parameter references in strings and InputParameter lists against a map of VSParameter
 * values. ParameterParse decides what kind of reference a string is. A local reference is looked
 * up in the supplied map, and a system reference through CacheOperUtils.getVSParameterByName.
 * Anything else comes back unchanged. The generic return type is an unchecked cast, so the
 * caller's expected type must match what the value actually holds.
 */
package visu.platform.base.support;

import com.techstar.framework.components.cdmp.resource.database.bean.InputParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

import visu.platform.core.VSParameter;
import visu.platform.support.ParameterParse;

public class DefinitionServiceUtils {

	/**
	 * 从Map中获取参数 如果没有则返回原值
	 */
	public static <T> T instanceParameter(String paramString, Map<String, VSParameter> vsParameters) {
		// With an empty or null map, even system references are returned unresolved.
		if (MapUtils.isEmpty(vsParameters)) {
			return (T) paramString;
		}
		if (ParameterParse.isLocalParameter(paramString)) {
			String parameterName = ParameterParse.parseParameter(paramString);
			// If the name of a local reference is not in the map, control falls through and the
			// original string is returned.
			if (vsParameters.containsKey(parameterName)) {
				Object paramValue = vsParameters.get(parameterName).getActualValue();
				return (T) paramValue;
			}
		} else if (ParameterParse.isSystemParameter(paramString)) {
			String systemParameter = ParameterParse.parseParameter(paramString);
			return (T) CacheOperUtils.getVSParameterByName(systemParameter).getActualValue();
		}
		return (T) paramString;
	}

	/**
	 * 从Map中获取参数 Map为空时返回'' 没有找到则返回参数名
	 */
	public static <T> T instanceParameter(String paramName, String paramString, Map<String, VSParameter> vsParameters) {
		if (MapUtils.isEmpty(vsParameters)) {
			return (T) "''";
		}
		// Unlike the one-argument overload, this one takes the name directly and does not parse it
		// from paramString.
		if (ParameterParse.isLocalParameter(paramName, paramString)) {
			if (vsParameters.containsKey(paramName)) {
				// Local values go through String.valueOf, so a null actual value becomes the text
				// null. System values are returned as they are.
				Object paramValue = String.valueOf(vsParameters.get(paramName).getActualValue());
				return (T) paramValue;
			}
		} else if (ParameterParse.isSystemParameter(paramName, paramString)) {
			return (T) CacheOperUtils.getVSParameterByName(paramName).getActualValue();
		}
		return (T) paramName;
	}
	
	/**
	 * 用Map中的参数值替换参数列表中的参数引用 返回其中替换了系统参数的项
	 */
	public static List<InputParameter> instanceParameterList(List<InputParameter> paramList, Map<String, VSParameter> vsParameters) {
		// Entries are updated in place, so local references are resolved inside paramList too.
		// Only entries that held a system reference are collected into the returned list. A null
		// value is tested as the empty string.
		List<InputParameter> inputParameterList = new ArrayList<InputParameter>();
		for (InputParameter inputParameter : paramList) {
			Object paraValueExact = inputParameter.getParaValueExact();
			String paramString = "";
			if(paraValueExact!=null){
				paramString = paraValueExact.toString();
			}
			if (ParameterParse.isLocalParameter(paramString)) {
				String parameterName = ParameterParse.parseParameter(paramString);
				if (vsParameters.containsKey(parameterName)) {
					Object paramValue = vsParameters.get(parameterName).getActualValue();
					inputParameter.setParaValueExact(paramValue);
				}
			} else if (ParameterParse.isSystemParameter(paramString)) {
				String systemParameter = ParameterParse.parseParameter(paramString);
				inputParameter.setParaValueExact(CacheOperUtils.getVSParameterByName(systemParameter).getActualValue());
				inputParameterList.add(inputParameter);
			}
		}
		return inputParameterList;
	}

}
