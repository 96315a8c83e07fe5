/*
 * Converts between XML text and bound objects using a Castor mapping file, found on the classpath
 * by its path. unmarshal builds a new Unmarshaller from the mapping on each call and reads the XML
 * from a string. marshallerEntities writes the object through an XMLSerializer into an in-memory
 * buffer and decodes it as UTF-8. Mapping, I/O, marshal and validation errors are wrapped in
 * FrameworkException, with code 000-03-3001 for reading and 000-03-3002 for writing. Apart from
 * the shared instance, the class keeps no fields.
 */
package visu.platform.support;

import com.techstar.framework.components.interfacemgr.support.DefaultMarshaller;
import com.techstar.framework.components.interfacemgr.support.EntitiesBindingParser;
import com.techstar.framework.core.exception.FrameworkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * 按指定的mapping文件路径在XML与BO对象之间相互转换的工具类
 * 
 */
public class EntitiesBindingUtils {

	private static EntitiesBindingUtils binding;

	private EntitiesBindingUtils() {
	}

	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static EntitiesBindingUtils newInstance() {
		if (binding == null) {
			binding = new EntitiesBindingUtils();
		}
		return binding;
	}

	/**
	 * 解析XML
	 * 
	 * @param xml
	 *            xml字符串
	 *  @param mappingPath  mapping文件路径
	 * @return
	 */
	public Object unmarshal(String xml,String mappingPath) {

		// The mapping is loaded again on every call from the path given.
		Unmarshaller unmar = buildUnmarshaller(mappingPath);

		Object obj = null;

		try {
			obj = unmar.unmarshal(new InputSource(new StringReader(xml)));
		} catch (MarshalException e) {
			throw new FrameworkException("000-03-3001", e);
		} catch (ValidationException e) {
			throw new FrameworkException("000-03-3001", e);
		}

		return obj;
	}

	/**
	 * 解析BO对象为xml,xml带有声明
	 * 
	 * @param obj
	 *            解析对象
	 *  @param mappingPath  mapping文件路径
	 * @return
	 * @throws FrameworkException
	 */
	public String marshallerEntities(Object obj,String mappingPath) throws FrameworkException {
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			DefaultMarshaller marshaller = buildMarshaller(bos);

			Mapping mapping = new Mapping();
			// The mapping file is resolved through EntitiesBindingParser's class loader, while
			// buildUnmarshaller uses this class's loader.
			URL mappingUrl = EntitiesBindingParser.class.getClassLoader().getResource(mappingPath);
			mapping.loadMapping(mappingUrl);
			marshaller.setMapping(mapping);
			// false keeps the XML declaration at the top of the output.
			marshaller.setSupressXMLDeclaration(false);

			marshaller.marshal(obj);

			bos.flush();

			byte[] buff = bos.toByteArray();

			// The buffered bytes are decoded as UTF-8 to form the returned string.
			String s = new String(buff, "utf-8");

			return s;
		} catch (IOException e) {
			throw new FrameworkException("000-03-3002", e);
		} catch (MarshalException e) {
			throw new FrameworkException("000-03-3002", e);
		} catch (ValidationException e) {
			throw new FrameworkException("000-03-3002", e);
		} catch (MappingException e) {
			throw new FrameworkException("000-03-3002", e);
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				throw new FrameworkException("000-03-3002", e);
			}
		}
	}

	/**
	 * 生成marshaller对象
	 * 
	 * @param os
	 *            输出流
	 * @return
	 */
	DefaultMarshaller buildMarshaller(OutputStream os) {
		OutputFormat of = new OutputFormat();
		// Text of the elements named in this list is written as CDATA sections.
		of.setCDataElements(new String[] { "^value" });
		XMLSerializer serializer = new XMLSerializer(of);

		// The serializer writes into os, which is how the marshalled bytes reach the caller's
		// buffer.
		serializer.setOutputByteStream(os);
		DefaultMarshaller marshaller = null;
		try {
			marshaller = new DefaultMarshaller(serializer);
		} catch (IOException e) {
			throw new FrameworkException("000-03-3002", e);
		}
		return marshaller;
	}

	/**
	 * 解析映射文件生成UnMarshaller
	 * 
	 * @return
	 */
	Unmarshaller buildUnmarshaller(String mappingPath) {

		try {
			Mapping mapping = new Mapping();
			URL mappingUrl = this.getClass().getClassLoader().getResource(mappingPath);
			mapping.loadMapping(mappingUrl);
			Unmarshaller unmarDoc = new Unmarshaller(mapping);
			return unmarDoc;
		} catch (MappingException e) {
			throw new FrameworkException("000-03-3001", e);
		} catch (IOException e) {
			throw new FrameworkException("000-03-3001", e);
		}

	}

}
