/*
 * Scores a row with a fixed decision tree led by a GRPSPLIT0 test on data[46], which returns 1.0
 * on a hit. Otherwise data[36] at 1936.5 chooses between a GRPSPLIT1 test on data[32] and splits
 * on data[38] and data[4].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_8 {

    static final double score0(double[] data) {
        double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46])
                    ? 1.0F
                    : (data[36] <  1936.5
                    ? (GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[32])
                    ? 1.0F
                    : 0.0F)
                    : (data[38] <  3516.0
                    ? (data[4] <  4273.5
                    ? 0.0F
                    : 1.0F)
                    : 0.0F))
        );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {64, 12, 0, 0};
    /**
     * Checked with a second argument of 23, not the 0 used for GRPSPLIT0.
     */
    public static final byte[] GRPSPLIT1 = {1, 0, 2, 0, 0, 0, 0, 55};
}
