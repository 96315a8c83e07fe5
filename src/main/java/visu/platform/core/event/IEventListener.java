package visu.platform.core.event;

import java.util.EventListener;

/**
 * Marker for the platform's event listeners.
 */
public interface IEventListener extends EventListener {
}
