/*
 * Computes one tree's score for a feature row, routing first on data[37] against 4995.0 and then
 * on 0.5 thresholds, data[9], data[1] and a level bitset over data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_1 {
    static final double score0(double[] data) {
        double pred = (   (data[37] < 4995.0)
                ? (   (data[54] < 0.5)
                ? (   (data[9] < 17.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                ? (   (data[1] < 458.5)
                ? 0.0F
                : (   (data[9] != 9.0)
                ? 0.0F
                : 1.0F ))
                : 1.0F )
                : 0.0F )
                : 1.0F )
                : (   (data[53] < 0.5)
                ? 0.0F
                : 1.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {0, 16, 0, 0};
}
