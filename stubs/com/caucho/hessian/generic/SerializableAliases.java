// Stand-in for the alias registry of the framework's customised Hessian
// (its static SerializerFactory.lookupClassByAliasName, absent from com.caucho:hessian 4.0.66).
// Aliases are read from the classes under visu.platform: @SerializableClass("alias") gives its value,
// and every @SerializableClass or @Entity class is also known by its simple and its full class name.
package com.caucho.hessian.generic;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

public class SerializableAliases {
	private static Map<String, String> aliases;

	/** The full class name for an alias, or null when it is unknown. */
	public static synchronized String lookupClassByAliasName(String alias) {
		if (aliases == null) {
			aliases = scan("visu/platform");
		}
		return aliases.get(alias);
	}

	private static Map<String, String> scan(String basePath) {
		Map<String, String> result = new HashMap<String, String>();
		Map<String, String> declared = new HashMap<String, String>();
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		CachingMetadataReaderFactory readers = new CachingMetadataReaderFactory(resolver);
		try {
			for (Resource resource : resolver.getResources("classpath*:" + basePath + "/**/*.class")) {
				AnnotationMetadata meta = readers.getMetadataReader(resource).getAnnotationMetadata();
				Map<String, Object> attrs = meta.getAnnotationAttributes(SerializableClass.class.getName());
				if (attrs == null && !meta.hasAnnotation(Entity.class.getName())) {
					continue;
				}
				String className = meta.getClassName();
				result.put(className, className);
				result.put(ClassUtils.getShortName(className), className);
				if (attrs != null && StringUtils.hasText((String) attrs.get("value"))) {
					declared.put((String) attrs.get("value"), className);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// A declared alias wins over a simple name.
		result.putAll(declared);
		return result;
	}
}
