/*
 * One small tree: a 1.0 needs data[29] at least 0.9990236, data[59] below 0.5, and data[49]'s
 * level in GRPSPLIT0, tested with a bit offset of 33.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_19 {
    static final double score0(double[] data) {
        double pred = (   (data[29] < 0.9990235567092896)
                ? 0.0F
                : (   (data[59] < 0.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]))
                ? 0.0F
                : 1.0F )
                : 0.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {1};
}
