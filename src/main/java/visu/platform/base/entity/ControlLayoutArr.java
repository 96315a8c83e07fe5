package visu.platform.base.entity;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;

/**
 * Layout arrangement of an application or workstand, stored with them as XStream XML in
 * ControlLayoutMgr.layoutXml.
 */
@SerializableClass
public class ControlLayoutArr implements Serializable {

	private static final long serialVersionUID = 1L;
}
