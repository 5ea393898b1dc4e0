package com.garnolor.dqc.commons.util.compare;

import com.garnolor.dqc.commons.util.ArrayUtil;

import java.io.Serializable;
import java.util.Comparator;

/**Compares two arrays element by element, using one comparator per index.
 * Elements beyond the number of comparators are ignored; a shorter array is ordered first.
 **/
@SuppressWarnings("unused")
public class VectorComparator implements Comparator<Object[]>, Serializable {
    private final Comparator<Object>[] comparators;

    @SuppressWarnings("unchecked")
    public VectorComparator(Comparator<Object>[] comp) {
        this.comparators = ArrayUtil.cloneArray(comp);
    }

    @Override
    public int compare(Object[] array1, Object[] array2) {
        return compareArrays(array1, array2);
    }

    private int compareArrays(Object[] os1, Object[] os2) {
        for (int i = 0; i < os1.length; i++) {
            // The comparator count is checked first, so once comparators run out the arrays count
            // as equal, whatever their remaining lengths.
            if (i>=comparators.length) return 0;
            if (os2.length <= i) return 1;
            int res = comparators[i].compare(os1[i], os2[i]);
            if (res!=0) return res;
        }
        // Reached only when every compared element was equal. For example, with two comparators
        // {1} against {1,5} gives -1.
        if (os2.length > os1.length && os1.length < comparators.length) return -1;
        return 0;
    }
}
