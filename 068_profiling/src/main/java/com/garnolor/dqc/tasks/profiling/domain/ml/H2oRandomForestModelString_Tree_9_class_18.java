/*
 * Evaluates one tree over a feature row, splitting first on data[16] against 0.0136719. Both sides
 * test bitset membership of the truncated level in data[49]. The low side also checks data[80],
 * data[79], data[39], data[21] and a data[47] bitset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_18 {
    static final double score0(double[] data) {
        double pred = (   (data[16] < 0.01367187686264515)
                ? (   (data[80] < 0.5)
                ? (   (data[79] < 0.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))
                ? (   (data[39] < 17.5)
                ? (   (data[21] < 0.1562500149011612)
                ? (   (data[39] != 2.0)
                ? 0.0F
                : (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                ? 0.0F
                : 1.0F ))
                : 0.0F )
                : 0.0F )
                : 1.0F )
                : 1.0F )
                : 1.0F )
                : (   (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]))
                ? (   (data[39] < 67.5)
                ? 0.0F
                : 1.0F )
                : 1.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 0, 32};
    public static final byte[] GRPSPLIT1 = new byte[] {0, 16, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[] {68, 8, 0, 32};
}
