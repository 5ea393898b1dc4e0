/*
 * Static array helpers that reduce interval lists to non-overlapping ones and copy arrays into a
 * typed array.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.searching.IInterval;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class AddressUtil {

		
	/**
	 * Sorts pos in place. It then keeps the first interval and each later one that starts at or
	 * after the end of the last kept one. E.g. [0,5], [0,3], [4,8], [5,9] keeps [0,5] and [5,9];
	 * null or empty input is returned as is.
	 */
	public static IInterval[] reduce(IInterval[] pos)  {
		if (pos == null || pos.length == 0) {
			return pos; 
		}
		sortIntervals(pos);
		List l = new ArrayList();
		IInterval curr = pos[0];
		l.add(curr);
		for (int i=1; i<pos.length; i++) { 
			if (curr.getEnd() <= pos[i].getStart()) {
				// no collision
				curr = pos[i];
				l.add(curr);
			}
		}
		return (IInterval[])l.toArray(new IInterval[l.size()]);
	}
	
	private static final Comparator SORT_INTERVALS_COMP = new Comparator() 
	{
		public int compare(Object o1, Object o2) {
			IInterval po1 = (IInterval)o1;
			IInterval po2 = (IInterval)o2;
			
			// Orders by start ascending and, for equal starts, by end descending, so the longest
			// interval at a start is the one reduce keeps.
			int diff = po1.getStart() - po2.getStart();
			// prefers longer one 
			if (diff != 0) {
				return diff;
			}
			// second is longer
			diff = po2.getEnd() - po1.getEnd();
			if (diff != 0) {
				return diff;
			}
			return diff;
		}
	};
	
	private static void sortIntervals(IInterval[] pos) {
		Arrays.sort(pos, SORT_INTERVALS_COMP);
	}

	/** cast items to given class type */
	public static Object[] castArray(Object[] array, Class elemType) {
		// The result has elemType as its runtime component type, so an element that is not an
		// instance of it throws ArrayStoreException.
		Object[] ary = (Object[])Array.newInstance(elemType, array.length);
		for (int i=0; i<array.length; i++) {
			ary[i] = array[i];
		}
		return ary;
	}

}
