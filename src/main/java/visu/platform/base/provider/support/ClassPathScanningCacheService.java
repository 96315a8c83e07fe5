/*
 * Scans classpath packages for classes annotated directly with @Component and preloads the cache
 * from their beans. doScan runs findCandidateComponents per package, which reads each class file's
 * metadata and, for matches, calls the @CacheExtPoint methods and then each @CachePoint method
 * through invokeClassService. invokeClassService fetches the bean by its @Component value, invokes
 * the method with no arguments and stores the result, or each element of a returned List, via
 * CacheOperUtils. The resolver and reader factory are the only shared state.
 */
package visu.platform.base.provider.support;

import com.techstar.framework.core.service.ServiceLocator;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.provider.annotation.CacheExtPoint;
import visu.platform.base.provider.annotation.CachePoint;
import visu.platform.base.support.CacheOperUtils;
import visu.platform.core.VSParameter;
import visu.platform.support.ReflectionUtils;

public class ClassPathScanningCacheService implements ResourceLoaderAware{
    
	private static final String DEFAULT_RESOURCE_PATTERN = "**/*.class";

	private ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();

	/**
	 * Caches one metadata reader per resource, so each class file is parsed once per instance.
	 */
	private MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(this.resourcePatternResolver);

	private String resourcePattern = DEFAULT_RESOURCE_PATTERN;
  
	/**
	 * Replaces the resolver and the reader factory together so both read from the same loader.
	 */
	public void setResourceLoader(ResourceLoader resourceLoader) {
		this.resourcePatternResolver = ResourcePatternUtils.getResourcePatternResolver(resourceLoader);
		this.metadataReaderFactory = new CachingMetadataReaderFactory(resourceLoader);
	}
 
	/**
	 * Packages are scanned in array order; an exception thrown out of one package stops the
	 * remaining ones.
	 */
	public void doScan(String[] basePackages) throws ClassNotFoundException{
		for (int i = 0; i < basePackages.length; i++) {
			findCandidateComponents(basePackages[i]); 
		}  
	}
	
	
	@SuppressWarnings("unchecked")
	public void findCandidateComponents(String basePackage)  throws ClassNotFoundException{
		try {
			String packageSearchPath = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX +
					ClassUtils.convertClassNameToResourcePath(basePackage) + "/" + this.resourcePattern;
			Resource[] resources = this.resourcePatternResolver.getResources(packageSearchPath); 
			String moduleId = null;
			String serviceClass = null;
			String methodName = null;
			for (int i = 0; i < resources.length; i++) {
				Resource resource = resources[i];
				MetadataReader metadataReader = this.metadataReaderFactory.getMetadataReader(resource);
				ClassMetadata clsMetadata = metadataReader.getClassMetadata();
				AnnotationMetadata annoMetadata = metadataReader.getAnnotationMetadata(); 
				// Only a direct @Component annotation counts; its value becomes the bean name
				// passed to ServiceLocator.
				if (annoMetadata.hasAnnotation(Component.class.getName())) {
					Map<String, Object> attMap = annoMetadata.getAnnotationAttributes(Component.class.getName());
					moduleId = (String)attMap.get("value");
					serviceClass = clsMetadata.getClassName();
					// 执行扩展插入
					if(annoMetadata.hasAnnotation(CacheExtPoint.class.getName())){
						Map<String,Object> extAttMap = annoMetadata.getAnnotationAttributes(CacheExtPoint.class.getName());
						String extMethod = (String)extAttMap.get("value");
						if(StringUtils.isNotEmpty(extMethod)){
							String[] methodArray = extMethod.split(",");
							for(String extMethodName : methodArray){
								// Extension methods run before the @CachePoint methods of the same
								// class. Names are trimmed, so "a, b" looks up "b".
								invokeClassService(moduleId,extMethodName.trim());
							}
						}
					}
					// If the class cannot be loaded, ClassNotFoundException propagates out of
					// doScan.
					Class classService = Class.forName(serviceClass);
			        // getDeclaredMethods returns only methods declared on this class, so
			        // @CachePoint methods inherited from a superclass are not found here.
			        Method[] methods = classService.getDeclaredMethods();
			        for (Method method: methods) {
			        	CachePoint type = method.getAnnotation(CachePoint.class);
			             if(type != null){
			            	 methodName = method.getName();
			            	 invokeClassService(moduleId,methodName);
			             }
			        }
				}
			}
		}
		catch (IOException ex) {
			// This runtime exception ends the scan and is not caught by the ClassNotFoundException
			// handler in CacheLoadService.load.
			throw new BeanDefinitionStoreException("I/O failure during classpath scanning", ex);
		} catch (SecurityException e) {
			// Because this catch wraps the whole loop, the remaining resources of this package are
			// skipped.
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void invokeClassService(String moduleId,String methodName){
		Object serviceImpl = ServiceLocator.getInstance().getService(moduleId); 
		try {
			// Null parameter types mean only a public no-argument method on the bean's runtime
			// class matches; otherwise NoSuchMethodException is printed and nothing is cached.
			Method objMeth = serviceImpl.getClass().getMethod(methodName,null); 
			Object obj = objMeth.invoke(serviceImpl, null);  
			// A null result caches nothing.
			if(null == obj) return ;
			// Each element is cached separately under its own runtime class name, so a mixed list
			// fills several cache categories.
			if(obj instanceof List){
				List<Object> dataList  = (List<Object>)obj;
				String classId ,className;
				for(Object object : dataList){
					// Keys: VSParameter uses name, SchemaTableInfo uses name upper-cased, e.g.
					// "t_user" becomes "T_USER", and anything else uses id; each getter result is
					// cast to String.
					if(object instanceof VSParameter){
						classId = (String)ReflectionUtils.invokeGetterMethod(object, "name");
					}else if(object instanceof SchemaTableInfo){
						classId = (String)ReflectionUtils.invokeGetterMethod(object, "name");
						if(StringUtils.isNotEmpty(classId)){
							classId = classId.toUpperCase();
						}
					}else{
						classId = (String)ReflectionUtils.invokeGetterMethod(object, "id");
					}
					// List entries and single results are both keyed by getName.
					className = object.getClass().getName();
			 		CacheOperUtils.addObject(className, classId, object);  
			 	}
			}else{
				// A single result follows the same key rules as list elements.
				String classId;
				if(obj instanceof VSParameter){
					classId = (String)ReflectionUtils.invokeGetterMethod(obj, "name");
				}else if(obj instanceof SchemaTableInfo){
					classId = (String)ReflectionUtils.invokeGetterMethod(obj, "name");
					if(StringUtils.isNotEmpty(classId)){
						classId = classId.toUpperCase();
					}	
				}else{
					classId = (String)ReflectionUtils.invokeGetterMethod(obj, "id");
				}	
				String className = obj.getClass().getName();
		 		CacheOperUtils.addObject(className, classId, obj);  		 		
			} 
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
