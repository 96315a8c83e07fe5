/*
 * Declares a proxy whose single method, by its annotations, maps to doValidate of
 * XXRegistryService, passing an int port and returning a boolean.
 */
package visu.platform.base.interaction;

import com.techstar.framework.core.delegation.modledelegation.InterfaceStub;
import com.techstar.framework.core.delegation.modledelegation.MethodInvoker;

@InterfaceStub(componentName = "CCValidateProxy")
public interface CCValidateProxy {
    @MethodInvoker(serviceClass = "XXRegistryService", methodName = "doValidate", parameterTypes = {int.class})
    public boolean doValidate(int port);
}
