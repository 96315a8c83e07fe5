// Stand-in for the techstar framework (com.techstar.framework.core.dao.support.Page): one page of query results.
package com.techstar.framework.core.dao.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Page<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 1-based page number; 0 when the query was not paged. */
	private int pageNo;
	/** rows per page; 0 when the query was not paged. */
	private int pageSize;
	private long totalCount;
	private ArrayList<T> result;

	public Page(int pageNo, int pageSize, long totalCount, List<T> result) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
		this.result = result == null ? new ArrayList<T>() : new ArrayList<T>(result);
	}

	/** The rows of this page, always an ArrayList (empty when nothing matched). */
	public List<T> getResult() {
		return result;
	}
}
