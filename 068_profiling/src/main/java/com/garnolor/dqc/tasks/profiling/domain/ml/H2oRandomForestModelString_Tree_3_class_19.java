/*
 * Returns 1.0 only when data[30] is below the threshold and the data[49] level is in the one-byte
 * bitset, read at offset 33; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_19 {
    static final double score0(double[] data) {
        double pred = data[30] < 0.0009765626164153218 ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ?
                       0.0F :
                       1.0F) :
                      0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1};
}
