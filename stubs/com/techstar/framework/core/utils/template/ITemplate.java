// Stand-in for the techstar framework (com.techstar.framework.core.utils.template.ITemplate, bean "iTemplate").
package com.techstar.framework.core.utils.template;

import java.util.Map;

public interface ITemplate {

	/** Renders the named template with the given model. */
	String processTemplateIntoString(String templateName, Map data);
}
