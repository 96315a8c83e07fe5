// Stand-in for the techstar framework (com.techstar.framework.core.utils.cache.impl.bean.MemcacheStats): cache statistics of one server.
package com.techstar.framework.core.utils.cache.impl.bean;

import java.io.Serializable;
import java.util.Map;

public class MemcacheStats implements Serializable {

	private static final long serialVersionUID = 1L;

	private String server;

	private Map<String, String> stats;

	public MemcacheStats(String server, Map<String, String> stats) {
		this.server = server;
		this.stats = stats;
	}
}
