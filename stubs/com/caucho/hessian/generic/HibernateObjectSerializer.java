// Stand-in for the Hibernate support of the framework's customised Hessian (absent from com.caucho:hessian 4.0.66),
// registered for Hibernate's collection classes and its serialized proxy in META-INF/hessian/serializers, so every
// Hessian SerializerFactory (the endpoint's, and the default one of visu.platform.support.BeanCopyUtils) uses it:
// a loaded Hibernate collection is written as the plain java.util collection of its elements, and what the session
// has not loaded (an uninitialized collection, or the SerializableProxy an uninitialized proxy is replaced by) as null.
package com.caucho.hessian.generic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.hibernate.collection.PersistentCollection;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Serializer;

public class HibernateObjectSerializer implements Serializer {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void writeObject(Object obj, AbstractHessianOutput out) throws IOException {
		if (!(obj instanceof PersistentCollection) || !((PersistentCollection) obj).wasInitialized()) {
			out.writeNull();
		} else if (obj instanceof SortedMap) {
			out.writeObject(new TreeMap((SortedMap) obj));
		} else if (obj instanceof Map) {
			out.writeObject(new LinkedHashMap((Map) obj));
		} else if (obj instanceof SortedSet) {
			out.writeObject(new TreeSet((SortedSet) obj));
		} else if (obj instanceof Set) {
			out.writeObject(new LinkedHashSet((Set) obj));
		} else {
			out.writeObject(new ArrayList((Collection) obj));
		}
	}
}
