// Stand-in for the maker's framework class com.techstar.framework.components.cdmp.core.RowMeta:
// the ordered column descriptions (ValueMeta) of a result.
package com.techstar.framework.components.cdmp.core;

import java.util.ArrayList;
import java.util.List;

public class RowMeta {
	private List<ValueMeta> valueMetas = new ArrayList<ValueMeta>();

	public void addValueMeta(ValueMeta meta) {
		valueMetas.add(meta);
	}

	public int size() {
		return valueMetas.size();
	}

	public ValueMeta getValueMeta(int index) {
		return valueMetas.get(index);
	}
}
