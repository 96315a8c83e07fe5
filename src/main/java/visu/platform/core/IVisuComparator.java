/*
 * Combines an any-object Comparator with Serializable so implementations can be serialized.
 */
package visu.platform.core;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 比较器接口
 * 
 */
public interface IVisuComparator extends Comparator<Object>, Serializable {
	public static final long serialVersionUID = 1L;
}
