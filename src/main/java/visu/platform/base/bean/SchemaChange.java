package visu.platform.base.bean;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;

/**
 * One renamed column code of a schema: the mappings that used beforeCode are moved to afterCode.
 */
@SerializableClass
public class SchemaChange implements Serializable {

	private static final long serialVersionUID = 1L;
	private String beforeCode;
	private String afterCode;

	public String getBeforeCode() {
		return beforeCode;
	}

	public void setBeforeCode(String beforeCode) {
		this.beforeCode = beforeCode;
	}

	public String getAfterCode() {
		return afterCode;
	}

	public void setAfterCode(String afterCode) {
		this.afterCode = afterCode;
	}
}
