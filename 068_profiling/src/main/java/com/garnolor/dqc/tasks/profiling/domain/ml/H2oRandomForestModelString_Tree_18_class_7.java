/*
 * Returns 0.0 or 1.0 from a fixed decision tree: data[68] not below 0.5 gives 1.0, data[37] below
 * 566.5 gives 0.0, and data[48] in GRPSPLIT0 gives 1.0 before data[6], data[9] and data[23] are
 * checked.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_7 {

    static final double score0(double[] data) {
        // Example: data[68] = 0, data[37] = 600, data[48] outside GRPSPLIT0, data[6] = 10, data[9]
        // = 30 and data[23] = 0.7 give 1.0.
        double pred = (data[68] <  0.5
                    ? (data[37] <  566.5
                    ? 0.0F
                    : (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                    ? 1.0F
                    : (data[6] <  17.5
                    ? (data[9] <  26.5
                    ? 0.0F
                    : (data[23] <  0.5937500596046448
                    ? 0.0F
                    : 1.0F))
                    : 0.0F)))
                    : 1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 0, 64, 0};
}
