/*
 * Orders Boolean values with false before true and null after every non-null value. The single
 * shared instance is used, since the constructor is private.
 */
package com.garnolor.dqc.commons.util.compare;

import java.util.Comparator;

public class BooleanComparator implements Comparator {
	public static final BooleanComparator INSTANCE = new BooleanComparator();
	
	private BooleanComparator() {}
	@Override
	public int compare(Object o1, Object o2) {
		Boolean b1 = (Boolean)o1;
		Boolean b2 = (Boolean)o2;
		if (b1==null && b2==null)
			return 0;
		if (b1==null || b2==null)
			return b1==null ? 1 : -1;
		boolean bb1 = b1, bb2 = b2;
		return bb1==bb2 ? 0 : bb1 ? 1 : -1;
	}
	
}
