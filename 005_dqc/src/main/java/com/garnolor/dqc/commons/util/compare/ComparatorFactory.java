/*
 * Chooses a comparator from a runtime type: natural ordering for Comparable types, an array
 * comparator built from the component type's comparator, or null. For example, String[][] gets an
 * ArrayComparator that wraps another ArrayComparator over natural ordering.
 */
package com.garnolor.dqc.commons.util.compare;

import java.util.Comparator;

public class ComparatorFactory {
	@SuppressWarnings("unchecked")
    public static Comparator<Object> getComparator(Class<?> type) {
		if (Comparable.class.isAssignableFrom(type))
			return ComparableComparator.INSTANCE;
		if (type==Boolean.class)
			return BooleanComparator.INSTANCE;
		if (type.isArray()) {
			Comparator<Object> c = getComparator(type.getComponentType());
			if (c!=null)
				return new ArrayComparator(c);
		}
		return null;
	}
}
