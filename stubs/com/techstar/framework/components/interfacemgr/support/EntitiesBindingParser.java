// Stand-in for the framework's com.techstar.framework.components.interfacemgr.support.EntitiesBindingParser:
// the project uses only its class loader, to find Castor mapping files on the classpath.
package com.techstar.framework.components.interfacemgr.support;

public class EntitiesBindingParser {
}
