/*
 * Save-or-update event that passes any source object unchanged to the base event.
 */
package visu.platform.base.provider;

import visu.platform.core.event.AbstractBaseEvent;

public class SaveOrUpdateEvent extends AbstractBaseEvent {
	
	private static final long serialVersionUID = 1L;
     
    public SaveOrUpdateEvent(Object source){
    	super(source);
    } 
 
}
