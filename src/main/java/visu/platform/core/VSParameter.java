/*
 * A named, typed parameter whose value is resolved each time it is read. Values typed "Expression"
 * are evaluated in one of two ways: a single system parameter is looked up through CacheOperUtils,
 * or each referenced parameter is resolved through the cache and fed to Calculator. Plain strings
 * starting with "=" go through DefaultExpression. Every result then passes through
 * convert2ActualType, which turns it into a string or a date when the type asks for one.
 */
package visu.platform.core;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.base.support.CacheOperUtils;
import visu.platform.core.parameter.IParameter;
import visu.platform.expression.Calculator;
import visu.platform.expression.DefaultExpression;
import visu.platform.expression.Expression;
import visu.platform.support.DataTypeConvertUtils;
import visu.platform.support.ParameterParse;
import visu.platform.support.XStreamUtils;

public class VSParameter implements IParameter{

	
	private static final long serialVersionUID = 1L;
	public String name;
	public Object value;
	public String type;
	
	
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public Object getParameterValue() {
		return getActualValue();
	}

	@Override
	public String getParamterName() {
		return name;
	}

	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("参数名称：{");
		sb.append(name);
		sb.append("},参数类型：{");
		sb.append(type);
		sb.append("},参数值：{");
		sb.append(value==null?"":value.toString());
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof VSParameter))
			return false;
		// Equal hash codes count as equal. Any other parameter is compared by toString text, that
		// is by name, type and value.
		if(obj.hashCode()==this.hashCode())
			return true;
		VSParameter parameter=(VSParameter)obj;
		if(this.toString().compareTo(parameter.toString())==0)
			return true;
		return false;
	}
	
	public Object getActualValue(){
		Object localObj=value;
		// The type test ignores case, and the value is cast to String, so an Expression-typed
		// parameter must hold text.
		if(type!=null&&type.equalsIgnoreCase("Expression")){
			String str=(String)getValue();
			if(str!=null){
				if(ParameterParse.isSystemParameter(str)){
					String systemParameter=ParameterParse.parseParameter(str);
					// The looked-up parameter runs its own getActualValue, so resolution can chain
					// through several cached parameters.
					localObj=CacheOperUtils.getVSParameterByName(systemParameter).getActualValue();
				}
				else{
					Set<String> params=ParameterParse.parseParameters(str);
					// Maps each name found in the text to its resolved value, and Calculator
					// evaluates the expression against that map.
					Map<String,Object> contextParam=new HashMap<String,Object>();
					if(CollectionUtils.isNotEmpty(params)){
						
						for(String param:params)
						{
							Object paramValue=CacheOperUtils.getVSParameterByName(param).getActualValue();
							contextParam.put(param,paramValue);
						}
							
					}
					localObj=Calculator.evalExpression(str, contextParam);	
				}
					
			}
			
		}else if(this.value instanceof String){
			String temp=(String)this.value;
			if(temp.startsWith("=")){
				Expression expr=new DefaultExpression(temp);
				// The evaluated result is stored back into value, so later calls return it without
				// evaluating again.
				value=expr.evalExpression(null);
				localObj=this.value;
			}
			
		}
		else{
			localObj=this.value;
			
		}
		return convert2ActualType(localObj);
				
	}
	
	public Object convert2ActualType(Object localObj){
		Object obj=localObj;
		// With no type, the raw value is returned with no conversion. Types other than string and
		// datetime also pass through unchanged.
		if(type==null)
			return localObj;
		if(type.equalsIgnoreCase("string")){
			obj=DataTypeConvertUtils.objectToString(localObj);
		}else if(type.equalsIgnoreCase("datetime")){
			// A value that is already a Date skips conversion.
			if(obj instanceof Date){
				return obj;
			}
			obj=DataTypeConvertUtils.objectToDate(localObj);
		}
		return obj;
	}

	@Override
	public ParameterValueType getParameterType() {
		return IParameter.ConstantsParameterType;
	}
	
	/**
	 * Round-trips a string parameter through XStream XML and prints its resolved value.
	 */
	public static void main(String... args){
		VSParameter vs=new VSParameter();
		vs.setName("param");
		vs.setType("string");
		vs.setValue("333333");
		String xml=XStreamUtils.toXML(vs);
		VSParameter vs2=(VSParameter)XStreamUtils.fromXML(xml);
		Object obj=vs2.getActualValue();
		System.out.println(obj);
	}
	
	


}
