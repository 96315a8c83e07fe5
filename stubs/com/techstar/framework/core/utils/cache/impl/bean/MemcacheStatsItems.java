// Stand-in for the techstar framework (com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsItems): item statistics of one server.
package com.techstar.framework.core.utils.cache.impl.bean;

import java.io.Serializable;
import java.util.Map;

public class MemcacheStatsItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private String server;

	/** One entry per cached key. */
	private Map<String, String> items;

	public MemcacheStatsItems(String server, Map<String, String> items) {
		this.server = server;
		this.items = items;
	}

	public Map<String, String> getItems() {
		return items;
	}
}
