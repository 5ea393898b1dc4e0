/*
 * Evaluates a fixed decision tree on a row of doubles; data[28] below about 0.990 gives 0.0, and
 * above it data[8] at 13.0 picks the side. Besides 0.0 and 1.0, one leaf returns 0.6666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_10 {

    static final double score0(double[] data) {
        // Example: data[28] = 1, data[8] = 40, data[37] = 100, data[95] = 0, data[30] = 0.5,
        // data[6] = 40 and data[10] = 1 give 0.6666667. data[8] is tested three times on that
        // path, at 13.0, 27.5 and 35.5.
        double pred = (data[28] <  0.9902344942092896
                    ? 0.0F
                    : (data[8] <  13.0
                    ? (data[6] <  29.5
                    ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                    ? (data[2] <  558.0
                    ? 1.0F
                    : 0.0F)
                    : 0.0F)
                    : 1.0F)
                    : (data[37] <  60.0
                    ? 1.0F
                    : (data[95] <  0.5
                    ? (data[30] <  0.2656250298023224
                    ? 0.0F
                    : (data[6] <  33.5
                    ? 0.0F
                    : (data[8] <  27.5
                    ? 0.0F
                    : (data[10] <  1.5
                    ? (data[8] <  35.5
                    ? 0.0F
                    : 0.6666667F)
                    : 0.0F))))
                    : 0.0F))));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
