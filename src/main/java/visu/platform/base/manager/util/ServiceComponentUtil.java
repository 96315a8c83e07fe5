/*
 * Looks up registered service components by name, scanning the static component collection held by
 * AbstractServiceComponentActivator.
 */
package visu.platform.base.manager.util;

import visu.platform.base.manager.activator.AbstractServiceComponentActivator;
import visu.platform.base.manager.entity.ServiceComponent;

public class ServiceComponentUtil {

	public ServiceComponentUtil() {
		super();
	}

	/**
	 * The name comes from the runtime class of getComponent(), so a component object of class a.B
	 * yields "a.B".
	 */
	public static String getName(ServiceComponent serviceApp) {
		return serviceApp.getComponent().getClass().getName();
	}
	
	/**
	 * Returns the first component whose name is non-blank and equal to name. A null or empty
	 * collection, a blank component name or no match gives null.
	 */
	public static ServiceComponent getServiceComponent(String name) {
    	
    	if((null != AbstractServiceComponentActivator.components) && (!AbstractServiceComponentActivator.components.isEmpty())) {
    		for (ServiceComponent sapp : AbstractServiceComponentActivator.components) {
    			if(StringUtil.isNotNullOrTrimEmpty(sapp.getName())
               		&& sapp.getName().equals(name)) {
                	return sapp;
                }
    		}
    		
    	}
		
		return null;
	}
    
}
