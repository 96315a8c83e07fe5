// Stand-in for the techstar framework (com.techstar.framework.core.delegation.modledelegation.InterfaceStub):
// an interface the framework implements with a forwarding proxy, registered as bean componentName.
package com.techstar.framework.core.delegation.modledelegation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InterfaceStub {
	String componentName();
}
