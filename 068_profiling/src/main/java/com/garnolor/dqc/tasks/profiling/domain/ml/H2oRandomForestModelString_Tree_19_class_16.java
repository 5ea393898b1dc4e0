/*
 * Returns 0.0, 1.0, or one of the fractional leaves 0.11111111 and 0.14285715 from a fixed
 * decision tree. data[39] at 12.5 picks the side, and below it data[35] in GRPSPLIT0 gives 1.0 at
 * once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_16 {

    static final double score0(double[] data) {
        // Example: data[39] = 20, data[42] = 95 and data[1] = 700 give 0.14285715. data[39] = 5
        // with data[35] outside GRPSPLIT0 and data[55] = 1 gives 0.11111111. On the left, data[6]
        // and data[8] are each split twice, so the inner test only divides rows already below the
        // outer threshold.
        double pred = (data[39] <  12.5
                    ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])
                    ? (data[55] <  0.5
                    ? (data[6] <  9.5
                    ? (data[43] <  92.41072082519531
                    ? 0.0F
                    : (data[6] <  6.5
                    ? 1.0F
                    : 0.0F))
                    : (data[30] <  0.9531251192092896
                    ? 0.0F
                    : (data[8] <  10.0
                    ? (data[8] <  8.5
                    ? 0.0F
                    : (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                    ? 1.0F
                    : 0.0F))
                    : 0.0F)))
                    : 0.11111111F)
                    : 1.0F)
                    : (data[42] <  89.73410034179688
                    ? 0.0F
                    : (data[1] <  665.5
                    ? 1.0F
                    : 0.14285715F)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {34, 1, 0, 0};
    public static final byte[] GRPSPLIT1 = {-128, 0, 0, 0};
}
