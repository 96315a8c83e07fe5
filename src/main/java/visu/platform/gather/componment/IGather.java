/*
 * Gatherer contract: doGather returns an untyped result for a context, and setDefinitionMeta
 * supplies the service definition.
 */
package visu.platform.gather.componment;

import visu.platform.dataprocess.IServiceDefinition;
import visu.platform.gather.GatherContext;

public interface IGather extends IGatherMeta {
    public Object doGather(GatherContext context);

    public void setDefinitionMeta(IServiceDefinition definition);
}
