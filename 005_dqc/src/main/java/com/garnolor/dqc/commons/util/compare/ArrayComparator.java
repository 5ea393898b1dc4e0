/*
 * Orders Object arrays element by element with the given comparator, and the first difference
 * decides. When one array is a prefix of the other, the shorter sorts first, so {1,2} comes before
 * {1,2,0}.
 */
package com.garnolor.dqc.commons.util.compare;

import java.util.Comparator;

public class ArrayComparator implements Comparator<Object> {
	private final Comparator<Object> compComp;

	public ArrayComparator(Comparator<Object> compComp) {
		this.compComp = compComp;
	}

	@Override
	public int compare(Object o1, Object o2) {
		Object[] a1 = (Object[])o1;
		Object[] a2 = (Object[])o2;
		for (int i = 0;i<a1.length && i<a2.length; i++) {
			int c = compComp.compare(a1[i], a2[i]);
			if (c!=0)
				return c;
		}
		return a1.length-a2.length;
	}
	
}
