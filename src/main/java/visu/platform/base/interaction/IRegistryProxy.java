/*
 * Declares proxy methods that, by their annotations, map to methods of XXRegistryService: both
 * doValidate overloads to registry, sendStr to sendStr, and doValidateDirect to registryD. Each
 * passes its String arguments and returns a String.
 */
package visu.platform.base.interaction;

import com.techstar.framework.core.delegation.modledelegation.InterfaceStub;
import com.techstar.framework.core.delegation.modledelegation.MethodInvoker;

@InterfaceStub(componentName = "iRegistryProxy")
public interface IRegistryProxy {

    @MethodInvoker(serviceClass = "XXRegistryService", methodName = "registry", parameterTypes = {String.class, String.class})
    public String doValidate(String value, String key);

    @MethodInvoker(serviceClass = "XXRegistryService", methodName = "registry", parameterTypes = {String.class, String.class})
    public String doValidate(String value);

    @MethodInvoker(serviceClass="XXRegistryService",methodName="sendStr", parameterTypes={String.class})
    public String sendStr(String str);

    /**
     * Unlike the doValidate overloads, this one targets registryD, while keeping the same two
     * String parameter types.
     */
    @MethodInvoker(serviceClass = "XXRegistryService", methodName = "registryD", parameterTypes = {String.class, String.class})
    public String doValidateDirect(String value, String key);
}
