/*
 * Returns 1.0 or 0.0 from a fixed decision tree over a row of doubles; a 1.0 needs data[30] below
 * about 0.00098 and data[5] below 9.89, and any other row gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_19 {

    static final double score0(double[] data) {
        // data[35] is checked against GRPSPLIT1 only when data[48] is not in GRPSPLIT0, so the two
        // bit sets are consulted in that order.
        double pred = (data[30] <  0.0009765626164153218
                    ? (data[5] <  9.89159107208252
                    ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                    ? 1.0F
                    : (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])
                    ? (data[39] <  17.5
                    ? (data[88] <  0.5
                    ? 0.0F
                    : 1.0F)
                    : 0.0F)
                    : 0.0F))
                    : 0.0F)
                    : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 0, 0, -128};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
