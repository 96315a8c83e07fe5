// Stand-in for the techstar framework: Hibernate event listener behind IAfterInstanced / IDictionaryManager
// (doAfter() before save/update/saveOrUpdate, initDictionary() after load).
package com.techstar.framework.core.instance;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.event.PostLoadEvent;
import org.hibernate.event.PostLoadEventListener;
import org.hibernate.event.SaveOrUpdateEvent;
import org.hibernate.event.SaveOrUpdateEventListener;
import org.hibernate.event.def.DefaultPostLoadEventListener;
import org.hibernate.event.def.DefaultSaveEventListener;
import org.hibernate.event.def.DefaultSaveOrUpdateEventListener;
import org.hibernate.event.def.DefaultUpdateEventListener;

/**
 * Register on the AnnotationSessionFactoryBean with
 * <pre>
 * &lt;property name="eventListeners"&gt;
 *   &lt;bean class="com.techstar.framework.core.instance.EntityInstanceListener" factory-method="listeners"/&gt;
 * &lt;/property&gt;
 * </pre>
 * (the map keeps Hibernate's default listeners after/before this one).
 */
public class EntityInstanceListener implements SaveOrUpdateEventListener, PostLoadEventListener {

	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(EntityInstanceListener.class);

	/** Listener map for LocalSessionFactoryBean.setEventListeners. */
	public static Map<String, Object> listeners() {
		EntityInstanceListener l = new EntityInstanceListener();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("save-update", Arrays.asList(l, new DefaultSaveOrUpdateEventListener()));
		map.put("save", Arrays.asList(l, new DefaultSaveEventListener()));
		map.put("update", Arrays.asList(l, new DefaultUpdateEventListener()));
		map.put("post-load", Arrays.asList(new DefaultPostLoadEventListener(), l));
		return map;
	}

	public void onSaveOrUpdate(SaveOrUpdateEvent event) throws HibernateException {
		Object entity = event.getObject();
		if (entity instanceof IAfterInstanced) {
			((IAfterInstanced) entity).doAfter();
		}
	}

	public void onPostLoad(PostLoadEvent event) {
		Object entity = event.getEntity();
		if (entity instanceof IDictionaryManager) {
			try {
				((IDictionaryManager) entity).initDictionary();
			} catch (RuntimeException e) {
				// e.g. a dictionary id with no item: the entity still loads, callers may call initDictionary again
				log.warn("initDictionary failed for " + entity.getClass().getName() + ": " + e);
			}
		}
	}
}
