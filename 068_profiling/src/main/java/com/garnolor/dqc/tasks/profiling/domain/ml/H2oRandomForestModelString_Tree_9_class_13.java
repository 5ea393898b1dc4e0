/*
 * One shallow tree: score0 returns 1.0 when data[16] reaches 0.0493164, the level in data[45] is
 * in GRPSPLIT0, and data[30] is below 0.7792970; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_13 {
    static final double score0(double[] data) {
        double pred = (   (data[16] < 0.0493164137005806)
                ? 0.0F
                : (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))
                ? 0.0F
                : (   (data[30] < 0.7792969942092896)
                ? 1.0F
                : 0.0F )));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
}
