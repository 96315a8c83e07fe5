/*
 * Renders a named template with a data map through an ITemplate service fetched from
 * ServiceLocator under the name "iTemplate" on first use and cached in a static field for all
 * later calls.
 */
package visu.platform.support;

import com.techstar.framework.core.service.ServiceLocator;
import com.techstar.framework.core.utils.template.ITemplate;

import java.util.HashMap;
import java.util.Map;

public class TemplateUtils
{
	private static ITemplate iTemplate;

	/**
	 * 转化成字符串
	 * @param templateName
	 * @param data
	 * @return
	 */
	public static String processTemplateIntoString(String templateName, Map data)
	{
		return getTemplate().processTemplateIntoString(templateName, data);
	}
	
	private static ITemplate getTemplate(){
		// The check is not synchronized, so concurrent first calls may each look the service up;
		// the last assignment is kept.
		if(iTemplate == null){
			iTemplate = (ITemplate)ServiceLocator.getInstance().getService("iTemplate");
		}
		return iTemplate;
	}
	
	public static void main(String[] args)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("demensionCount", 0);
		map.put("tableName", "visu_gather_indexvalue");
		map.put("gatherIndexId", "1");
		map.put("loadHistory", 1);
		map.put("startDate", "320203");
		map.put("endDate", "dsofoew");
		map.put("singleData", 0);
		System.out.println(processTemplateIntoString("revelationQuery.ftl", map));
		System.out.println("end");
	}
}
