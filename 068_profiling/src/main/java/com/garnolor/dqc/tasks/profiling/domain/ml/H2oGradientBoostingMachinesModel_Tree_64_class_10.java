/*
 * Scores one row through a fixed decision tree. When data[8] equals 11.0, the result is
 * 0.08602445. Other rows are split by membership of the int-cast value of data[47] in GRPSPLIT0,
 * then by data[9], data[10], data[1], data[37], data[24] and data[50].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_10 {
    static final double score0(double[] data) {
        // A data[9] of exactly 39.0 passes the 44.5 threshold, and the equality test then sends it
        // to data[1]. There, data[1] below 357.5 gives 0.09568261.
        return  (data[8] != 11.0
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? (data[9] < 44.5
                    ? (data[9] != 39.0
                        ? (data[10] < 1.5
                            ? -0.09565456F
                            : -0.09565659F)
                        : (data[1] < 357.5
                            ? 0.09568261F
                            : -0.095653154F))
                    : (data[37] < 313.5
                        ? -0.095670946F
                        : (data[24] < 0.5625000596046448
                            ? -0.09565339F
                            : -0.0956522F)))
                : (data[50] < 0.5
                    ? 0.051330056F
                    : -0.09565222F))
            : 0.08602445F);
    }

    /**
     * Read with offset 0. Members skip the data[9] subtree and go to the data[50] split.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 0, (byte) 0, (byte) 16, (byte) 0
    };
}
