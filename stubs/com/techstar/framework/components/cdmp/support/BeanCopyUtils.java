// Stand-in for the maker's framework class com.techstar.framework.components.cdmp.support.BeanCopyUtils:
// a deep copy of an object graph that is detached from the Hibernate session (Java serialization;
// Hibernate proxies are replaced by their loaded entities and Hibernate collections by plain
// collections, loading them while the session is still open).
package com.techstar.framework.components.cdmp.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.collection.PersistentCollection;
import org.hibernate.proxy.HibernateProxy;

public class BeanCopyUtils {
	/** The source and everything it references must be Serializable. */
	public static Object copyBean(Object source) {
		if (source == null) {
			return null;
		}
		Object root = unproxy(source);
		if (root instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object o : (List<?>) root) {
				list.add(unproxy(o));
			}
			root = list;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new DetachingOutputStream(bytes);
			out.writeObject(root);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
				protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					try {
						return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
					} catch (ClassNotFoundException e) {
						return super.resolveClass(desc);
					}
				}
			};
			Object copy = in.readObject();
			in.close();
			return copy;
		} catch (IOException e) {
			throw new RuntimeException("对象复制失败", e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("对象复制失败", e);
		}
	}

	private static Object unproxy(Object o) {
		if (o instanceof HibernateProxy) {
			return ((HibernateProxy) o).getHibernateLazyInitializer().getImplementation();
		}
		return o;
	}

	private static class DetachingOutputStream extends ObjectOutputStream {
		DetachingOutputStream(OutputStream out) throws IOException {
			super(out);
			enableReplaceObject(true);
		}

		protected Object replaceObject(Object obj) {
			if (obj instanceof HibernateProxy) {
				return unproxy(obj);
			}
			if (obj instanceof PersistentCollection) {
				if (obj instanceof Map) {
					return new LinkedHashMap<Object, Object>((Map<?, ?>) obj);
				} else if (obj instanceof Set) {
					return new LinkedHashSet<Object>((Set<?>) obj);
				} else if (obj instanceof Collection) {
					return new ArrayList<Object>((Collection<?>) obj);
				}
			}
			return obj;
		}
	}
}
