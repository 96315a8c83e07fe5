/*
 * Contract for a handler run after gathering, given the shared GatherContext.
 */
package visu.platform.gather.handler;

import visu.platform.gather.GatherContext;

public interface IAfterHandler extends IHandler {
    public void doAfterHandler(GatherContext context);
}
