/*
 * Converts objects to and from XML through one shared XStream instance, built lazily. On the first
 * call, getXStream builds it under the class lock and registers the date converter. It then scans
 * a fixed list of platform packages on the classpath and aliases each class found by its simple
 * name, so XML element names carry no package prefix. Both toXML and fromXML go through
 * getXStream, and fromXML returns null on any failure.
 */
package visu.platform.support;

import com.thoughtworks.xstream.XStream;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

import visu.platform.support.convert.DateConvert;

/**
 * XML转换工具类
 */
public class XStreamUtils {
    protected static String PREFIX_CDATA = "<![CDATA[";
    protected static String SUFFIX_CDATA = "]]>";

    /**
     * This is built once by the synchronized getXStream and then reused by every conversion.
     */
    private static XStream xstream = null;

    public static synchronized XStream getXStream() {
        if (xstream == null) {
            xstream = new XStream();
            xstream.registerConverter(new DateConvert());
            registerClassesNames(xstream, "visu.platform.base.entity");
            registerClassesNames(xstream, "visu.platform.expression.core.parse");
            registerClassesNames(xstream, "visu.platform.core.interactive");
            registerClassesNames(xstream, "visu.platform.core");
            registerClassesNames(xstream, "visu.platform.ui");
            registerClassesNames(xstream, "visu.platform.emer.entity");
            registerClassesNames(xstream, "visu.platform.publish.provider.bean");
            registerClassesNames(xstream, "visu.platform.revelation.dto");
            registerClassesNames(xstream, "visu.platform.revelation.modelparse");
            registerClassesNames(xstream, "visu.platform.dataprocess.componment");
            registerClassesNames(xstream, "visu.platform.plugins.bean");
        }
        return xstream;
    }

    public static void registerClassesNames(XStream xstream, String packageName) {
        ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();

        String pattern = ClassUtils.convertClassNameToResourcePath(packageName) + "/" + "**/*.class";
        String locationPattern = "classpath*:" + pattern;

        MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(resourcePatternResolver);
        try {
            Resource[] resources = resourcePatternResolver.getResources(locationPattern);
            if (resources != null) {
                MetadataReader metadataReader;
                for (Resource resource : resources) {
                    metadataReader = metadataReaderFactory.getMetadataReader(resource);
                    ClassMetadata clsMetadata = metadataReader.getClassMetadata();

                    String className = clsMetadata.getClassName();

                    // Class.forName loads and initializes each scanned class before its alias is
                    // registered.
                    Class<?> type = Class.forName(className);
                    xstream.alias(type.getSimpleName(), type);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a class that can't be loaded, ends the scan of the rest of this
            // package. The aliases already registered stay in place, and getXStream moves on to
            // the next package.
            e.printStackTrace();
        }
    }

    public static String toXML(Object obj) {
        return getXStream().toXML(obj);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromXML(String xml) {
        try {
            // The cast to T is unchecked, so a type mismatch surfaces at the caller's assignment
            // and is not caught here. Malformed XML or a ConversionException from DateConvert is
            // caught and gives null.
            return (T) getXStream().fromXML(xml);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }


    public static void main(String[] args) {
    }
}
