// Stand-in for the techstar framework (com.techstar.framework.components.dictionary.SysDicFactory):
// static cache of the dictionary items (jhop_dic_info) by id.
package com.techstar.framework.components.dictionary;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.core.service.ServiceLocator;

public class SysDicFactory {

	private static final String ALL_ITEMS = "select x from SysDicItem x left join fetch x.sysdictype";

	private static volatile Map<String, SysDicItem> items;

	/** The item of that id (null for a null or unknown id). The cache is loaded on first use; a miss is looked up in the DB. */
	public static SysDicItem getSysDicByIdFromCache(String itemId) {
		if (itemId == null) {
			return null;
		}
		if (items == null) {
			synchronized (SysDicFactory.class) {
				if (items == null) {
					items = loadInOwnSession();
				}
			}
		}
		SysDicItem item = items.get(itemId);
		if (item == null) {
			// own session: this can run while Hibernate is loading an entity (initDictionary after load)
			Session s = sessionFactory().openSession();
			try {
				item = (SysDicItem) s.get(SysDicItem.class, itemId);
			} finally {
				s.close();
			}
			if (item != null) {
				items.put(itemId, item);
			}
		}
		return item;
	}

	/** Reloads the whole cache, in the current transaction when there is one (so items saved in it are seen). */
	@SuppressWarnings("unchecked")
	public static void reload() {
		List<SysDicItem> list = new HibernateTemplate(sessionFactory()).find(ALL_ITEMS);
		items = toMap(list);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, SysDicItem> loadInOwnSession() {
		Session s = sessionFactory().openSession();
		try {
			return toMap(s.createQuery(ALL_ITEMS).list());
		} finally {
			s.close();
		}
	}

	private static Map<String, SysDicItem> toMap(List<SysDicItem> list) {
		Map<String, SysDicItem> map = new ConcurrentHashMap<String, SysDicItem>();
		for (SysDicItem item : list) {
			map.put(item.getId(), item);
		}
		return map;
	}

	private static SessionFactory sessionFactory() {
		return (SessionFactory) ServiceLocator.getInstance().getService("sessionFactory");
	}
}
