/*
 * Stand-in for the framework's ConfigurationHelper: reads the settings file visu-config.xml from the classpath,
 * an XML file of <conf:property name="..." value="..."/> pairs. A Java system property of the same name overrides a value.
 */
package com.techstar.framework.core.support;

import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigurationHelper {

	private static final Properties settings = new Properties();

	static {
		try {
			InputStream in = ConfigurationHelper.class.getClassLoader().getResourceAsStream("visu-config.xml");
			if (in != null) {
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName("conf:property");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					settings.setProperty(e.getAttribute("name"), e.getAttribute("value"));
				}
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("visu-config.xml can't be read", e);
		}
	}

	/** The setting of that name, or null when it is not set. */
	public static String getConfigInfo(String key) {
		return System.getProperty(key, settings.getProperty(key));
	}
}
