/*
 * Growable list of primitive ints backed by an array, with size counting the slots in use. Writes
 * go through ensureCapacity, which only ever enlarges the array. Reads, copies and comparisons use
 * only the first size slots.
 */
package visu.platform.core.data;

import java.io.Serializable;

public class IntList implements Cloneable,Serializable {
	private static final long serialVersionUID = 1L;

	private int[] data;

    private int size = 0;

    public IntList() {
        this(8);
    }

    /**
     * A capacity of 0 is allowed: the first add grows the array to 1 (0*3/2+1).
     */
    public IntList(int capacity) {
        if (capacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        data = new int[capacity];
    }

    /**
     * Only the upper bound is checked here; a negative index still fails on the array access.
     */
    public int get(int index) throws ArrayIndexOutOfBoundsException {
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException(index);
        return data[index];
    }

    public void set(int index, int value) throws ArrayIndexOutOfBoundsException {
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException(index);
        data[index] = value;
    }

    public void add(int value) {
        ensureCapacity(size + 1);
        data[size++] = value;
    }

    /**
     * Copies through toArray, so adding a list to itself reads a snapshot; an empty list adds
     * nothing and returns false.
     */
    public boolean addAll(IntList other) {
        if (other.size() == 0) {
            return false;
        }
        int[] array = other.toArray();
        int length = array.length;
        ensureCapacity(size + length);
        System.arraycopy(array, 0, data, size, length);
        size += length;
        return length != 0;
    }
    
    private void ensureCapacity(int minCapacity) {
		int oldCapacity = data.length;
		if (minCapacity > oldCapacity) {
			int oldData[] = data;
			// Grows by half plus one, so 8 slots become 13 on the ninth add, or straight to
			// minCapacity when that is larger.
			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			data = new int[newCapacity];
			System.arraycopy(oldData, 0, data, 0, size);
		}
	}
    
    public int[] toArray() {
        int[] array = new int[size];
        System.arraycopy(data, 0, array, 0, size);
        return array;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof IntList))
            return false;
        IntList other = (IntList)obj;
        if (size != other.size)
            return false;
        for (int i = 0; i < size; i++)  {
            if (data[i] != other.data[i])
                return false;
        }
        return true;
    }
    
    /**
     * The copy gets its own array of the same capacity with the elements re-added, so later
     * changes to either list do not reach the other.
     */
    public Object clone() throws CloneNotSupportedException {
    	IntList copy = (IntList)super.clone();
    	copy.data = new int[data.length];
        copy.clear();
        for (int i = 0; i < this.size(); i++) {
            copy.add(this.get(i));
        }
		return copy;
	}
    
    public String toString() {
		StringBuffer sb = new StringBuffer("[");
		int n = size();
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(get(i));
		}
		sb.append("]");
		return sb.toString();
	}
    
    /**
     * ensureCapacity(0) never changes the array, so the capacity is kept and only size resets.
     */
    public void clear() {
    	ensureCapacity(0);
    	size = 0;
    }
    
    public int size(){
    	return size;
    }
}
