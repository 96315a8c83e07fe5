// Stand-in for the Hibernate collection handling of the framework's customised Hessian (absent from
// com.caucho:hessian 4.0.66, which would write a Hibernate collection under its own class and read it
// back as a Hibernate collection without a session). Registered for Hibernate's collection classes in
// META-INF/hessian/serializers: an initialised collection is written as the plain java.util collection
// of its kind, a lazy one that was never loaded as null.
package com.caucho.hessian.generic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.SortedMap;
import java.util.SortedSet;

import org.hibernate.collection.PersistentCollection;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;

public class HibernateCollectionSerializer extends AbstractSerializer {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void writeObject(Object obj, AbstractHessianOutput out) throws IOException {
		if (!((PersistentCollection) obj).wasInitialized()) {
			out.writeNull();
		} else if (obj instanceof SortedMap) {
			out.writeObject(new TreeMap((SortedMap) obj));
		} else if (obj instanceof Map) {
			out.writeObject(new LinkedHashMap((Map) obj));
		} else if (obj instanceof SortedSet) {
			out.writeObject(new TreeSet((SortedSet) obj));
		} else if (obj instanceof Set) {
			out.writeObject(new LinkedHashSet((Set) obj));
		} else if (obj instanceof List || obj instanceof Collection) {
			out.writeObject(new ArrayList((Collection) obj));
		} else {
			out.writeNull();
		}
	}
}
