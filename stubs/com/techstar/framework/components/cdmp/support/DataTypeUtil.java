// Stand-in for the maker's framework class com.techstar.framework.components.cdmp.support.DataTypeUtil:
// the type code (the project's IDataType codes, see ValueMeta) of a Java value.
package com.techstar.framework.components.cdmp.support;

import com.techstar.framework.components.cdmp.core.ValueMeta;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class DataTypeUtil {
	public static int getDataType(Object value) {
		if (value == null) {
			return ValueMeta.TYPE_NONE;
		} else if (value instanceof String) {
			return ValueMeta.TYPE_STRING;
		} else if (value instanceof Boolean) {
			return ValueMeta.TYPE_BOOLEAN;
		} else if (value instanceof Integer || value instanceof Long || value instanceof Short
				|| value instanceof Byte || value instanceof BigInteger) {
			return ValueMeta.TYPE_INTEGER;
		} else if (value instanceof BigDecimal) {
			return ValueMeta.TYPE_BIGNUMBER;
		} else if (value instanceof Number) {
			return ValueMeta.TYPE_NUMBER;
		} else if (value instanceof Date) {
			return ValueMeta.TYPE_DATE;
		} else if (value instanceof byte[]) {
			return ValueMeta.TYPE_BINARY;
		} else if (value instanceof Serializable) {
			return ValueMeta.TYPE_SERIALIZABLE;
		}
		return 9; // object (IDataType.OBJECT)
	}
}
