/*
 * Compares two strings with a locale-sensitive Collator. Any other pair, including a string
 * against a non-string, goes to the fallback comparator.
 */
package com.garnolor.dqc.commons.util.compare;

import java.text.Collator;
import java.util.Comparator;

public class DelagatingCollatorComparableComparator implements Comparator {
	/**
	 * The shared instance uses the default-locale collator, with natural ordering and nulls last
	 * as the fallback.
	 */
	public static final DelagatingCollatorComparableComparator INSTANCE = new DelagatingCollatorComparableComparator(Collator.getInstance(), ComparableComparator.INSTANCE);

	private final Collator   collator;
	private final Comparator comparator;

	public DelagatingCollatorComparableComparator(Collator collator, Comparator comparator) {
		this.collator   = collator;
		this.comparator = comparator;
	}

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 instanceof String && o2 instanceof String) {
            return collator.compare(o1,o2);
        } else {
            return comparator.compare(o1, o2);
        }
	}
}
