/*
 * Scores a feature row with one tree whose nonzero leaves all lie in the data[37] < 283.5 branch;
 * values of 283.5 or more, or NaN, give 0.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_10 {
    static final double score0(double[] data) {
        double pred = (   (data[37] < 283.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))
                ? 0.0F
                : (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                ? 0.0F
                : (   (data[28] < 0.9882813692092896)
                ? 0.0F
                 : (   (data[29] < 0.2656250298023224)
                ? (   (data[12] < 2.5)
                ? (   (data[23] < 0.07500000298023224)
                ? (   (data[5] < 461.59149169921875)
                ? 1.0F
                : 0.0F )
                : 1.0F )
                : 0.0F )
                : 0.0F ))))
                : 0.0F );
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 16, 0};
}
