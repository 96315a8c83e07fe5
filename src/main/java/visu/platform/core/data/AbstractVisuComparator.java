/*
 * Base comparator that sends typed comparisons to doCompare and flips the sign of the result when
 * negate is set, reversing the order.
 */
package visu.platform.core.data;

import visu.platform.core.IVisuComparator;

public abstract class AbstractVisuComparator implements IVisuComparator{
	private static final long serialVersionUID = 1L;
	private boolean negate = false;
	
	public void setNegate(boolean negate){
		this.negate = negate;
	}

	public boolean isNegate() {
		return negate;
	}
	
	public int compare(Object one, int type, Object two){
		return isNegate() ? -1 * doCompare(one, type, two) : doCompare(one, type, two);
	}
	
	protected abstract int doCompare(Object one, int type, Object two);
}
