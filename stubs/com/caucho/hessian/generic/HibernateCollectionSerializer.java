// Stand-in for the framework's customised Hessian: Hibernate's collections are written as plain collections
// (a set as java.util.LinkedHashSet, a map as java.util.LinkedHashMap, a list or bag as java.util.ArrayList), so
// that reading them back needs no Hibernate session; one never loaded and no longer loadable is written as null.
// Declared for every Hessian SerializerFactory in META-INF/hessian/serializers.
package com.caucho.hessian.generic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.hibernate.collection.AbstractPersistentCollection;
import org.hibernate.collection.PersistentCollection;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;

public class HibernateCollectionSerializer extends AbstractSerializer {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void writeObject(Object obj, AbstractHessianOutput out) throws IOException {
		if (!((PersistentCollection) obj).wasInitialized() && !loadable(obj)) {
			out.writeNull();
		} else if (obj instanceof Map) {
			out.writeObject(new LinkedHashMap((Map) obj));
		} else if (obj instanceof Set) {
			out.writeObject(new LinkedHashSet((Set) obj));
		} else {
			out.writeObject(new ArrayList((Collection) obj));
		}
	}

	private static boolean loadable(Object obj) {
		return obj instanceof AbstractPersistentCollection && ((AbstractPersistentCollection) obj).getSession() != null
				&& ((AbstractPersistentCollection) obj).getSession().isOpen();
	}
}
