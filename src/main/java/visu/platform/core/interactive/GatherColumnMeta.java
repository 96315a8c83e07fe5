package visu.platform.core.interactive;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;

import visu.platform.core.VSColumn;

/**
 * A column of a gather response: its code and data type (the VSColumn data type text, such as
 * "string" or "number").
 */
@SerializableClass
public class GatherColumnMeta implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;

	private String dataType;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * A new column named and coded after this one; the caller numbers it.
	 */
	public VSColumn convertToVSColumn() {
		return new VSColumn(code, code, dataType, null);
	}
}
