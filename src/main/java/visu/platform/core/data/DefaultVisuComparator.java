/*
 * Orders values through ComparatorUtils by type code. The two-argument compare returns 0 for every
 * pair.
 */
package visu.platform.core.data;

import visu.platform.core.ComparatorUtils;

public class DefaultVisuComparator extends AbstractVisuComparator {
private static final long serialVersionUID = 1L;

	protected int doCompare(Object one, int type, Object two){
		return ComparatorUtils.compare(one, type, two);
	}

	public int compare(Object o1, Object o2) {
		return 0;
	}
	
}
