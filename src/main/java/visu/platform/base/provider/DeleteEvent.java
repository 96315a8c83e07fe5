/*
 * Delete event whose source is a CRUDeleteInfo, also kept in its own field so getSource returns it
 * typed.
 */
package visu.platform.base.provider;

import visu.platform.core.event.AbstractBaseEvent;

public class DeleteEvent extends AbstractBaseEvent {
	private static final long serialVersionUID = 1L;
	
	CRUDeleteInfo info;
	
	public DeleteEvent(CRUDeleteInfo source) {
		super(source);  
		this.info =source;
	}
	
	public CRUDeleteInfo getSource(){
		return info;
	}
	
}
