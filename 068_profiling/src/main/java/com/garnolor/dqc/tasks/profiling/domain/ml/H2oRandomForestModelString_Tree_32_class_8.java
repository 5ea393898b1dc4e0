/*
 * Returns 1 when data[32], cast to int, is in GRPSPLIT0 read with bit offset 22, and 0 otherwise;
 * no other input is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_8 {
    static final double score0(double[] data) {
        double pred = GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]) ? 1.0F : 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 5, 0, 0, 0, 0, 126};
}
