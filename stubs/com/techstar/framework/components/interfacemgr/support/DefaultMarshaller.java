// Stand-in for the framework's com.techstar.framework.components.interfacemgr.support.DefaultMarshaller:
// a Castor XML marshaller that writes through a Xerces XMLSerializer.
package com.techstar.framework.components.interfacemgr.support;

import java.io.IOException;

import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.xml.Marshaller;

public class DefaultMarshaller extends Marshaller {
	public DefaultMarshaller(XMLSerializer serializer) throws IOException {
		super(serializer.asContentHandler());
	}
}
