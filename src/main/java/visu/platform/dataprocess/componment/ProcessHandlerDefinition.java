/*
 * Serializable holder of a processing flow: a shape XML string and the list of step metas.
 * GatherContext turns each meta into a process, in list order, and all of those processes share
 * one DataProcessContext.
 */
package visu.platform.dataprocess.componment;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;
import java.util.List;

import visu.platform.dataprocess.IDataProcessMeta;

@SerializableClass
public class ProcessHandlerDefinition  implements Serializable {
    private static final long serialVersionUID = 1L;
    private String shapeXml;
    private List<IDataProcessMeta> handlerMetas;

    public String getShapeXml() {
        return shapeXml;
    }

    public void setShapeXml(String shapeXml) {
        this.shapeXml = shapeXml;
    }

    public List<IDataProcessMeta> getHandlerMetas() {
        return handlerMetas;
    }

    public void setHandlerMetas(List<IDataProcessMeta> handlerMetas) {
        this.handlerMetas = handlerMetas;
    }
}
