package visu.platform.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listener registry of an event source. Listeners are kept in registration order; a null
 * listener is ignored.
 */
public abstract class AbstractEventSupport<T extends IEventListener> {

	private List<T> listeners = new CopyOnWriteArrayList<T>();

	public void addEventListener(T listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public List<T> getEventListeners() {
		return listeners;
	}
}
