/*
 * Compares objects by their natural ordering, placing null after every non-null value; two nulls
 * compare equal.
 */
package com.garnolor.dqc.commons.util.compare;

import java.io.Serializable;
import java.util.Comparator;

public class ComparableComparator implements Comparator, Serializable {
    public static final ComparableComparator INSTANCE = new ComparableComparator();
	@Override
	public int compare(Object o1, Object o2) {
		if (o1==null || o2==null) 
			return o1==null ? o2==null ? 0 : 1 : -1;
		else
			return ((Comparable)o1).compareTo(o2);
	}
	
}
