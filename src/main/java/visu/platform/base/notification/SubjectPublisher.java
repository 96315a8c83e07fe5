package visu.platform.base.notification;

import visu.platform.base.provider.CRUDeleteInfo;

/**
 * Publishes CRUD changes (saved/updated entities and deletions) to subscribers, such as other
 * nodes. CRUDAfterCacheAdvice calls it after its own cache eviction and listener events.
 */
public interface SubjectPublisher {

	/**
	 * @param entityOrCollection the saved or updated entity, or a collection of entities
	 */
	public void syncByNewOrUpdate(Object entityOrCollection);

	public void syncByDelete(CRUDeleteInfo info);
}
