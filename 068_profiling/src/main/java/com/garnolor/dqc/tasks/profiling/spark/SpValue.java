/*
 * Value array tagged with an index. The runtime uses that index to pick the registry combiner, and
 * toString prints the index and the deep contents.
 */
package com.garnolor.dqc.tasks.profiling.spark;

import java.util.Arrays;

public class SpValue extends SpIndexedBase {

    public final Object[] val;

    public SpValue(int idx, Object[] val) {
        super(idx);
        this.val = val;
    }

    @Override
    public String toString() {
        return idx + ":" + Arrays.deepToString(val);
    }

}
