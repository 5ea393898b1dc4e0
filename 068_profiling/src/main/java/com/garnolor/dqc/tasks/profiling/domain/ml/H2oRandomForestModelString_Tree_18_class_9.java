/*
 * Returns 0.0 or 1.0 from a small decision tree; 1.0 needs data[30] below about 0.00098, data[5]
 * not below 26.79, data[48] in GRPSPLIT0, data[12] not below 6.5 and data[23] below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_9 {

    static final double score0(double[] data) {
        double pred = (data[30] <  0.0009765626164153218
                    ? (data[5] <  26.785614013671875
                    ? 0.0F
                    : (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                    ? (data[12] <  6.5
                    ? 0.0F
                    : (data[23] <  0.5000000596046448
                    ? 1.0F
                    : 0.0F))
                    : 0.0F))
                    : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
