package visu.platform.support;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class CollectionHelper {

	/**
	 * A new list without repeated elements (by equals), keeping the first occurrence of each in
	 * order; null gives null.
	 */
	public static <T> List<T> removeDuplicateElement(List<T> list) {
		if (list == null) {
			return null;
		}
		return new ArrayList<T>(new LinkedHashSet<T>(list));
	}
}
