/*
 * Common serializable contract for before and after handlers, letting each carry an
 * IHandlerMetaDefinition through a getter and setter pair.
 */
package visu.platform.gather.handler;

import java.io.Serializable;

/*****************************************************************
 * Handler处理,包含执行前和执行后
 ****************************************************************/
public interface IHandler extends Serializable {
    public IHandlerMetaDefinition getHandlerMeta();

    public void setHandlerMeta(IHandlerMetaDefinition handlerMeta);
}
