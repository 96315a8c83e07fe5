// Stand-in for the Hibernate collection handling that the project's Hessian use needs and that
// com.caucho:hessian 4.0.66 lacks: the project copies entities by a Hessian round trip
// (BeanCopyUtils.copyBean) and answers clients with them, and Hessian would write a Hibernate
// PersistentBag/PersistentSet/... under its own class name, which can't be filled again without a
// session. This writes them as the plain java.util collection they stand for (loading a lazy one
// while its session is open). Registered in META-INF/hessian/serializers.
package com.caucho.hessian.generic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;

public class PersistentCollectionSerializer extends AbstractSerializer {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void writeObject(Object obj, AbstractHessianOutput out) throws IOException {
		Object plain;
		if (obj instanceof SortedSet) {
			plain = new TreeSet((SortedSet) obj);
		} else if (obj instanceof Set) {
			plain = new HashSet((Set) obj);
		} else if (obj instanceof SortedMap) {
			plain = new TreeMap((SortedMap) obj);
		} else if (obj instanceof Map) {
			plain = new HashMap((Map) obj);
		} else {
			plain = new ArrayList((Collection) obj);
		}
		out.writeObject(plain);
	}
}
