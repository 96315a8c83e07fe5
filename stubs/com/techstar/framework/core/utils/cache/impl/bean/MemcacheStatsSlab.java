// Stand-in for the techstar framework (com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsSlab): cache statistics of one server.
package com.techstar.framework.core.utils.cache.impl.bean;

import java.io.Serializable;
import java.util.Map;

public class MemcacheStatsSlab implements Serializable {

	private static final long serialVersionUID = 1L;

	private String server;

	private Map<String, String> stats;

	public MemcacheStatsSlab(String server, Map<String, String> stats) {
		this.server = server;
		this.stats = stats;
	}
}
