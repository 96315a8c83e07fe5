// Stand-in for the Hibernate collection handling of the framework's customised Hessian: a loaded entity's
// collections (org.hibernate.collection.Persistent*) are written as plain java.util collections, so that a copy
// (visu.platform.support.BeanCopyUtils) or a remote caller reads them back without a Hibernate session.
// Registered by src/main/resources/META-INF/hessian/serializers.
package com.caucho.hessian.generic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;

public class HibernateCollectionSerializer extends AbstractSerializer {

	public void writeObject(Object obj, AbstractHessianOutput out) throws IOException {
		if (obj instanceof Map) {
			out.writeObject(new LinkedHashMap<Object, Object>((Map<?, ?>) obj));
		} else if (obj instanceof Set) {
			out.writeObject(new LinkedHashSet<Object>((Set<?>) obj));
		} else {
			out.writeObject(new ArrayList<Object>((Collection<?>) obj));
		}
	}
}
