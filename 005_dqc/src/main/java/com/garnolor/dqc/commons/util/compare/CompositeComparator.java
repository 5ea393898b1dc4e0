/*
 * Chains comparators in order: the first one that reports a difference decides, and two objects
 * are equal only when every child returns zero.
 */
package com.garnolor.dqc.commons.util.compare;

import com.garnolor.dqc.commons.util.ArrayUtil;

import java.util.Comparator;

public class CompositeComparator<T> implements Comparator<T> {
    private final Comparator<T>[] children;
    public CompositeComparator(Comparator<T>[] children) {
        this.children = ArrayUtil.cloneArray(children);
    }

    @Override
    public int compare(T o1, T o2) {
        for (int i=0; i < children.length; i++) {
            int r = children[i].compare(o1,o2);
            if (r!=0) return r;
        }
        return 0; // equal
    }
}
