/*
 * Event listener contract with one handler for each of the save-or-update, save and delete events.
 */
package visu.platform.base.provider;

import visu.platform.core.event.IEventListener;

public interface ICRUDListener extends IEventListener {
	
	public void handleSaveOrUpdate(SaveOrUpdateEvent event);
	
	public void handleSave(SaveEvent event);
	
	public void handleDelete(DeleteEvent event);
	

}
