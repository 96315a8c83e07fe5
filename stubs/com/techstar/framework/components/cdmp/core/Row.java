// Stand-in for the maker's framework class com.techstar.framework.components.cdmp.core.Row:
// the values of one result row; an empty Row (size 0) marks a result without data.
package com.techstar.framework.components.cdmp.core;

public class Row {
	private Object[] values;

	public Row() {
		this.values = new Object[0];
	}

	public Row(Object[] values) {
		this.values = values;
	}

	public int size() {
		return values.length;
	}

	public Object getActualValueObject(int index) {
		return values[index];
	}
}
