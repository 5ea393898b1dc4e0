/*
 * Returns 1 when data[31], cast to int, is in GRPSPLIT0 read with bit offset 16, and 0.0011560693F
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_20 {
    static final double score0(double[] data) {
        double pred = GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[31]) ? 1.0F : 0.0011560693F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{79, -95, -3, 101, -15, -65, 123, 16, 2};
}
