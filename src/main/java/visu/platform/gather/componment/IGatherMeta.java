/*
 * Metadata side of a gatherer, giving output columns and parameters for a context; implementations
 * are Cloneable and Serializable.
 */
package visu.platform.gather.componment;

import java.io.Serializable;
import java.util.List;

import visu.platform.core.VSColumn;
import visu.platform.core.VSParameter;
import visu.platform.gather.GatherContext;

public interface IGatherMeta extends Cloneable, Serializable {
    public List<VSColumn> getVSColumnMetas(GatherContext context);

    public List<VSParameter> providerParameters(GatherContext context);
}
