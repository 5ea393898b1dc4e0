/*
 * Evaluates a fixed decision tree on a row of doubles, with data[39] at 25.5 picking the side.
 * Below it, data[48] in GRPSPLIT0 gives 1.0 and data[12] below 1.5 gives 0.0. Otherwise only
 * data[12] below 1.5 leads to nonzero leaves, among them 0.39215687 when data[2] is below 55.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_14 {

    static final double score0(double[] data) {
        // Example: data[39] = 7, data[48] outside GRPSPLIT0, data[12] = 2, data[30] = 0, data[1] =
        // 900 and data[47] in GRPSPLIT1 give 1.0. data[39] = 20 with data[8] = 10 also gives 1.0,
        // while a data[39] from 11.0 up to 11.5 gives 0.0 whatever data[8] is. On the right,
        // data[2] is split at 55.5, 1199.5 and 216.5.
        double pred = (data[39] <  25.5
                    ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                    ? 1.0F
                    : (data[12] <  1.5
                    ? 0.0F
                    : (data[30] <  0.01171875186264515
                    ? (data[1] <  886.5
                    ? 0.0F
                    : (data[39] < 11.0
                    ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                    ? (data[39] != 7.0
                    ? 0.0F
                    : 1.0F)
                    : 0.0F)
                    : (data[8] <  7.0
                    ? 0.0F
                    : (data[39] <  11.5
                    ? 0.0F
                    : 1.0F))))
                    : 0.0F)))
                    : (data[12] <  1.5
                    ? (data[2] <  55.5
                    ? 0.39215687F
                    : (data[43] <  92.74554443359375
                    ? (data[2] <  1199.5
                    ? (data[2] <  216.5
                    ? (data[28] <  0.5000000596046448
                    ? (data[1] <  233.5
                    ? (data[40] <  3.5
                    ? 0.0F
                    : 1.0F)
                    : 1.0F)
                    : 0.0F)
                    : 0.0F)
                    : 1.0F)
                    : 0.0F))
                    : 0.0F)
        );
        return pred;
    }

    /**
     * GRPSPLIT0 and GRPSPLIT1 share bytes but test different entries, data[48] and data[47].
     */
    public static final byte[] GRPSPLIT0 = {0, 0, 0, 1};
    public static final byte[] GRPSPLIT1 = {0, 0, 0, 1};
}
