/*
 * Returns 0.0 or 1.0 from a fixed decision tree in which each early test can end scoring: data[30]
 * below about 0.999 or data[5] below 14.34 gives 0.0, data[49] in GRPSPLIT0 gives 1.0, and data[2]
 * below 781.5 gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_5 {

    static final double score0(double[] data) {
        // Example: data[30] = 1, data[5] = 20, data[49] outside GRPSPLIT0, data[2] = 800 and
        // data[62] = 1 give 1.0.
        double pred = (data[30] <  0.9990235567092896
                    ? 0.0F
                    : (data[5] <  14.337387084960938
                    ? 0.0F
                    : (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
                    ? 1.0F
                    : (data[2] <  781.5
                    ? 0.0F
                    : (data[62] <  0.5
                    ? (data[28] <  0.5000000596046448
                    ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
                    ? 1.0F
                    : 0.0F)
                    : 0.0F)
                    : 1.0F)))));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {8, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
