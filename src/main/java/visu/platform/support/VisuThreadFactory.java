/*
 * A ThreadFactory that names each new thread with the prefix, a hyphen and a counter.
 */
package visu.platform.support;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads preName-1, preName-2, ...
 */
public class VisuThreadFactory implements ThreadFactory {

	private final String preName;

	private final AtomicInteger number = new AtomicInteger(0);

	public VisuThreadFactory(String preName) {
		this.preName = preName;
	}

	public Thread newThread(Runnable r) {
		// incrementAndGet makes numbering start at 1 and stay unique when threads are created
		// concurrently.
		return new Thread(r, preName + "-" + number.incrementAndGet());
	}
}
