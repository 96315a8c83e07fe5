/*
 * Declares the dispatch operations for gather services: running a gather or a preview from a
 * GatherContext to get a VSDataset, and reading column metadata and parameters from a context, a
 * gather service definition or a service definition.
 */
package visu.platform.gather;

import java.util.List;

import visu.platform.base.entity.GatherServiceDefinition;
import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSParameter;
import visu.platform.dataprocess.IServiceDefinition;

public interface IGatherDispatch {
    public VSDataset doGather(GatherContext context);

    public VSDataset doPreview(GatherContext context);

    public VSDataset doPrivewByGatherService(GatherContext context);

    public List<VSColumn> getVSColumnMetas(GatherContext context);

    public List<VSParameter> getGatherDefParameters(GatherContext context);

    public List<SchemaColumnDefinition> getColumnMetas(
            GatherServiceDefinition definition);

    public List<VSColumn> getVSColumnOfServiceDef(IServiceDefinition serviceDef);
}
