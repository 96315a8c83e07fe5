/*
 * Creates handlers by class name through reflection and caches one instance per name in a static
 * concurrent map. Every later call for the same name returns that same shared object, across all
 * contexts. The three loaders share one cache, so a name cached by one loader is cast to the type
 * another loader asks for. For an empty name, loadBeforeHandler and loadAfterHandler return a new
 * no-op handler, while loadHandler returns null.
 */
package visu.platform.gather;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;

import visu.platform.gather.handler.AbstractAfterHandler;
import visu.platform.gather.handler.AbstractBeforeHandler;
import visu.platform.gather.handler.IAfterHandler;
import visu.platform.gather.handler.IBeforeHandler;
import visu.platform.gather.handler.IHandler;

public class CreateGatherHandler {
    /**
     * Keyed by fully qualified class name. Nothing removes entries, so a cached handler stays for
     * as long as this class is loaded.
     */
    private static final ConcurrentMap<String, Object> classInstance = new ConcurrentHashMap<String, Object>();

    /**
     * 描述：加载handler 对象实例，如果实例在缓存中，直接使用缓存对象
     *
     * @param className
     * @return
     */
    public static IHandler loadHandler(String className) {
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        if (classInstance.containsKey(className)) {

            return (IHandler) classInstance.get(className);
        }
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        Class c;
        try {
            c = Class.forName(className);

            // Class.newInstance needs an accessible no-argument constructor. Any reflection or
            // cast failure is rethrown as a RuntimeException that wraps the cause.
            final IHandler handler = (IHandler) c.newInstance();
            classInstance.put(className, handler);

            return handler;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 描述：加载handler 对象实例，如果实例在缓存中，直接使用缓存对象
     *
     * @param className
     * @return
     */
    public static IBeforeHandler loadBeforeHandler(String className) {
        if (StringUtils.isEmpty(className)) {
            // This fallback is created on each call and never cached. Its doInBefore returns null.
            return new AbstractBeforeHandler() {
                @Override
                public Map<String, Object> doInBefore() {
                    return null;
                }
            };
        }
        if (classInstance.containsKey(className)) {

            return (IBeforeHandler) classInstance.get(className);
        }
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        Class c;
        try {
            c = Class.forName(className);

            final IBeforeHandler handler = (IBeforeHandler) c.newInstance();
            classInstance.put(className, handler);

            return handler;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public static IAfterHandler loadAfterHandler(String className) {
        if (StringUtils.isEmpty(className)) {
            return new AbstractAfterHandler() {

                @Override
                public void doIn(GatherContext context) {
                }
            };
        }
        // A name first cached through loadHandler or loadBeforeHandler is returned here and cast,
        // so a class that does not implement IAfterHandler fails with ClassCastException.
        if (classInstance.containsKey(className)) {

            return (IAfterHandler) classInstance.get(className);
        }
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        Class c;
        try {
            c = Class.forName(className);

            final IAfterHandler handler = (IAfterHandler) c.newInstance();
            classInstance.put(className, handler);

            return handler;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
}
