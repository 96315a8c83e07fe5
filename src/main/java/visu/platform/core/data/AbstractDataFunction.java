/*
 * Base for aggregate functions: instances of the same concrete class are equal whatever their
 * state, and clones are reset to start with no data.
 */
package visu.platform.core.data;

public abstract class AbstractDataFunction  implements IDataFunction, Cloneable{

	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof AbstractDataFunction)) {
			return false;
		}
		return this.getClass().equals(obj.getClass());
	}
	
	public Object clone() throws  CloneNotSupportedException{
		AbstractDataFunction datafunction = (AbstractDataFunction) super.clone();
		datafunction.reset();
		return datafunction;
	}

}
