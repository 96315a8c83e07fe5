/*
 * Base gatherer that leaves getServiceDefinition to subclasses and answers parameter requests from
 * that definition, so subclasses still supply doGather, column metadata and definition setting.
 */
package visu.platform.gather.componment;

import java.util.List;

import visu.platform.core.VSParameter;
import visu.platform.core.log.DebugLogProxyFactory;
import visu.platform.core.log.LogWriter;
import visu.platform.dataprocess.IServiceDefinition;
import visu.platform.gather.GatherContext;

public abstract class AbstractGather implements IGather {

    private static final long serialVersionUID = 1L;

    private static LogWriter log = DebugLogProxyFactory.createMultiLevelLog();

    public abstract IServiceDefinition getServiceDefinition();

    /**
     * The context is ignored; getServiceDefinition must return a non-null definition here or the
     * call fails.
     */
    @Override
    public List<VSParameter> providerParameters(GatherContext context) {
        return this.getServiceDefinition().getParamtersOfInstanceDef();
    }

}
