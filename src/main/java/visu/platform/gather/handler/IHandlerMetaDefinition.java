/*
 * Serializable metadata for a handler, exposing the name of the class that does its processing.
 */
package visu.platform.gather.handler;

import java.io.Serializable;

/*****************************************************************
 * Handler的元数据定义
 ****************************************************************/
public interface IHandlerMetaDefinition extends Serializable {
    public String getProcessClassName();
}
