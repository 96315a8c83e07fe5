// Stand-in for the techstar framework (ITemplate implementation, bean "iTemplate"): loads the template from the
// classpath and replaces ${name} placeholders with the model values. Only interpolation; no FreeMarker directives.
package com.techstar.framework.core.utils.template.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

import com.techstar.framework.core.utils.template.ITemplate;

@Component("iTemplate")
public class SimpleTemplate implements ITemplate {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{\\s*([^}\\s]+)\\s*\\}");

	public String processTemplateIntoString(String templateName, Map data) {
		String text;
		InputStream in = null;
		try {
			in = new ClassPathResource(templateName).getInputStream();
			text = IOUtils.toString(in, "UTF-8");
		} catch (IOException e) {
			throw new IllegalArgumentException("template not found on the classpath: " + templateName, e);
		} finally {
			IOUtils.closeQuietly(in);
		}
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String key = m.group(1);
			if (data == null || !data.containsKey(key)) {
				throw new IllegalArgumentException("template " + templateName + ": no value for ${" + key + "}");
			}
			Object v = data.get(key);
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : String.valueOf(v)));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
