/*
 * Save event; the source object goes unchanged to the base event.
 */
package visu.platform.base.provider;

import visu.platform.core.event.AbstractBaseEvent;

public class SaveEvent extends AbstractBaseEvent {
	private static final long serialVersionUID = 1L;
	public SaveEvent(Object source) {
		super(source);
	}

}
