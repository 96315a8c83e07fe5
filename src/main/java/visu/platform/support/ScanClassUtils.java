/*
 * Loads every class found under a package and its subpackages on the class path. A Spring resource
 * pattern resolver lists the matching .class resources, a caching metadata reader takes each class
 * name from the bytecode, and Class.forName then loads the class. Any failure along the way is
 * rethrown as IllegalStateException naming the package.
 */
package visu.platform.support;

import java.util.HashSet;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

public class ScanClassUtils
{
	 /**
     * 根据包获取所有的类信息(包含子包),形式:com.a.b
     * @param packageName
     * @return Set<Class<?>>
     */
    public static Set<Class<?>> scanPackage(String packageName) {
        Set<Class<?>> ls = new HashSet<Class<?>>();
        //创建出用于加载资源的解析器
        ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
        String scanPackage = ClassUtils.convertClassNameToResourcePath(packageName) + "/" + "**/*.class";
        //与classLoader类似，管理类的metadata,提供用于获取类的元数据的信息
        //主要用于根据一个类的Java编译后的class文件加载Java类中的元数据信息，即这些元数据信息来自于byte字节码文件。例如成员方法、方法注解等信息
        MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(resourcePatternResolver);
        try {
            //根据匹配模式，获取匹配到的Resource资源
            Resource[] resources = resourcePatternResolver.getResources(scanPackage);
            if(resources !=null){
                // Class.forName(String) also initializes each class, so scanning runs the static
                // initializers of everything found.
                for(Resource resource : resources){
 
                    //得到类的元数据读取器,可以通过该类的元信息读取器获得相关的信息
                    MetadataReader metadataReader = metadataReaderFactory.getMetadataReader(resource);
                    // 获取类元信息
                    ClassMetadata clsMetadata = metadataReader.getClassMetadata();
                    //类名
                    String className = clsMetadata.getClassName();
                    //加载类
                    Class<?> type = Class.forName(className);
                    ls.add(type);
                }
            }
        } catch (Exception e) {
            // 出错时抛出异常
            throw new IllegalStateException("扫描包失败: " + packageName, e);
        }
        // A set, so each class appears once.
        return ls;
    }
}
