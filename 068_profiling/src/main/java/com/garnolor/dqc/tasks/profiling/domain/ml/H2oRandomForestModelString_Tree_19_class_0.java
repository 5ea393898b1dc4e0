/*
 * Evaluates a fixed decision tree on one row of doubles and returns 0.0 or 1.0. data[2] at 292.5
 * picks the side. Below it, a GRPSPLIT0 hit on data[48] or data[18] not below 0.265 gives 1.0. At
 * or above it, data[12] at 3.5 leads on to splits on data[6].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_0 {

    static final double score0(double[] data) {
        // Example: data[2] = 300, data[12] = 5, data[6] = 20 and data[29] = 0.5 give 1.0. With
        // data[6] = 30, data[37] = 600 and data[8] = 20 the result is also 1.0.
        double pred = (data[2] <  292.5
                    ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                    ? 1.0F
                    : (data[18] <  0.2650390863418579
                    ? (data[25] <  0.4062500596046448
                    ? 0.0F
                    : (data[12] <  14.0
                    ? 0.0F
                    : 1.0F))
                    : 1.0F))
                    : (data[12] <  3.5
                    ? (data[6] <  13.5
                    ? (data[51] <  0.5
                    ? 0.0F
                    : 1.0F)
                    : 0.0F)
                    : (data[6] <  25.5
                    ? (data[29] <  0.9882813692092896
                    ? 1.0F
                    : (data[5] <  15.226545333862305
                    ? 0.0F
                    : 1.0F))
                    : (data[37] <  625.5
                    ? (data[8] <  28.0
                    ? 1.0F
                    : 0.0F)
                    : 0.0F))));
        return pred;
    }

    /**
     * Read by GenModel.bitSetContains against data[48] cast to int; that cast turns a NaN into 0.
     */
    public static final byte[] GRPSPLIT0 = {-128, 0, 0, 0};
}
