/*
 * Carries an immutable integer index that tags keys, values and results.
 */
package com.garnolor.dqc.tasks.profiling.spark;

public class SpIndexedBase {

    public final int idx;

    public SpIndexedBase(int idx) {
        this.idx = idx;
    }

}
