/*
 * Sortable key tagged with an index. Keys order first by index and then position by position over
 * the key array, recursing into nested arrays and placing null before non-null.
 */
package com.garnolor.dqc.tasks.profiling.spark;

import java.util.Arrays;

public class SpKey extends SpIndexedBase implements Comparable<SpKey> {

    public final Object[] key;

    public SpKey(int idx, Object[] key) {
        super(idx);
        this.key = key;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public int compareTo(SpKey o) {
        // A different index decides the order before any key element is compared.
        int c = idx - o.idx;
        if (c != 0)
            return c;

        return deepCompare(key, o.key);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static int deepCompare(Object a, Object b) {
        if (a == null)
            return b == null ? 0 : -1;
        if (b == null)
            return 1;

        if (a instanceof Object[])
            return deepCompare((Object[]) a, (Object[]) b);

        // Elements that are not arrays must be Comparable with the matching element of the other
        // key.
        return ((Comparable) a).compareTo(b);
    }

    private static int deepCompare(Object[] a, Object[] b) {
        for (int i = 0; i < a.length; i++) {
            int c = deepCompare(a[i], b[i]);
            if (c != 0)
                return c;
        }
        return 0;
    }

    /**
     * Equality is defined through compareTo, so keys that sort as equal are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SpKey)
            return compareTo((SpKey) obj) == 0;
        return false;
    }

    @Override
    public int hashCode() {
        // The deep array hash is combined with 13 times the index, so identical contents under
        // different indexes usually hash apart.
        return Arrays.deepHashCode(key) + 13 * idx;
    }

    @Override
    public String toString() {
        return idx + ":" + Arrays.deepToString(key);
    }

}
