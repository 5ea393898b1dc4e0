/*
 * Serialized bytes of a partial result, tagged with the position of the processor that produced
 * them.
 */
package com.garnolor.dqc.tasks.profiling.spark;

public class SpResult extends SpIndexedBase {

    public final byte[] data;

    public SpResult(int idx, byte[] data) {
        super(idx);
        this.data = data;
    }

}
