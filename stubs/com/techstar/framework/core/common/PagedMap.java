// Stand-in for the techstar framework (com.techstar.framework.core.common.PagedMap): one query row as column -> value.
package com.techstar.framework.core.common;

import java.io.Serializable;
import java.util.Map;

public class PagedMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map paged;

	public PagedMap(Map paged) {
		this.paged = paged;
	}

	public Map getPaged() {
		return paged;
	}
}
