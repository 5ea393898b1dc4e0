/*
 * Scores one feature row with a single categorical split: score0 returns 1.0 when the truncated
 * level code in data[44] is in GRPSPLIT0, otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_8 {
    static final double score0(double[] data) {
        double pred = (   (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]))
                ? 0.0F
                : 1.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {0, -50, 7, 0};
}
