package com.garnolor.dqc.commons.util.compare;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator that orders nulls first or last and compares the other values by an inner
 * comparator, which so never sees a null.
 *
 * @param <T> compared type
 */
public class NullAwareComparator<T> implements Comparator<T>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The comparator is serializable only when this inner comparator is serializable too.
     */
    private final Comparator<T> inner;
    private final boolean nullsFirst;

    /**
     * @param inner comparator of non-null values
     * @param nullsFirst true = nulls before all other values, false = after them
     */
    public NullAwareComparator(Comparator<T> inner, boolean nullsFirst) {
        this.inner = inner;
        this.nullsFirst = nullsFirst;
    }

    @Override
    public int compare(T o1, T o2) {
        if (o1 == null) {
            // Two nulls are equal. With nullsFirst, compare(null, "a") is -1 and compare("a",
            // null) is 1.
            return o2 == null ? 0 : (nullsFirst ? -1 : 1);
        }
        if (o2 == null) {
            return nullsFirst ? 1 : -1;
        }
        return inner.compare(o1, o2);
    }
}
