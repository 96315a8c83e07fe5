// Stand-in for the techstar framework (com.techstar.framework.core.common.PagedMap): one query row as column -> value;
// column names are looked up in any case (databases report them in upper or lower case).
package com.techstar.framework.core.common;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class PagedMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map paged;

	public PagedMap(Map paged) {
		this.paged = new CaseInsensitiveMap(paged);
	}

	public Map getPaged() {
		return paged;
	}
}
