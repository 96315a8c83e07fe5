/*
 * A service definition for a step that adds its name and its kind, one of the three type codes.
 */
package visu.platform.dataprocess;

import java.io.Serializable;

public interface IDataProcessMeta extends Serializable,IServiceDefinition {
    int PROCESS_GATHER_TYPE=0;
    int PROCESS_TRANSFORMATION_TYPE=1;
    int PROCESS_SERVER_TYPE=2;

    int getProcessType();
    String getProcessName();
}
