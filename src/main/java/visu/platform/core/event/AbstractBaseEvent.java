package visu.platform.core.event;

import java.util.EventObject;

/**
 * Base of the platform's events; the source is the object the event is about.
 */
public abstract class AbstractBaseEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public AbstractBaseEvent(Object source) {
		super(source);
	}
}
