/*
 * Returns a VisuThreadFactory for the given name prefix, typed as a plain ThreadFactory.
 */
package visu.platform.support;

import java.util.concurrent.ThreadFactory;

/**
 * 功能描述:
 * VisuThreadFactory
 */
public class VisuThreadFactoryBuilder {
    public static ThreadFactory buildThreadFactory(String preName) {
        return new VisuThreadFactory(preName);
    }
}
