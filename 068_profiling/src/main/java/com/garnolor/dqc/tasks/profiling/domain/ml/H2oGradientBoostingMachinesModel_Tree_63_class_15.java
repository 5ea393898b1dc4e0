/*
 * Scores one row with a fixed decision tree that mixes numeric thresholds with membership tests.
 * In each membership test, data[47] is cast to int and looked up in one of the two byte bit sets
 * below. The path ends at one of nine float leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_15 {
    static final double score0(double[] data) {
        // When data[22] is at or above 0.0028277048841118813, or is NaN, the result is 0.0723294
        // and no other field is read.
        return  (data[22] < 0.0028277048841118813
            ? (data[39] < 11.0
                ? (data[39] < 7.5
                    ? (data[71] < 0.5
                        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                            ? -0.09581167F
                            : 0.043724377F)
                        : -0.041446302F)
                    : 0.09436218F)
                : (data[2] < 948.5
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                        ? (data[37] < 72.0
                            ? -0.09565334F
                            : -0.0956795F)
                        : 0.07830411F)
                    : -0.052113347F))
            : 0.0723294F);
    }

    /**
     * Bit set for the first data[47] test, read with offset 0. A set bit sends the row to
     * 0.043724377 instead of -0.09581167.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 0, (byte) 0, (byte) 0, (byte) 1
    };

    /**
     * Bit set for the second data[47] test, reached only when data[39] is at least 11.0 and
     * data[2] is below 948.5. Membership yields 0.07830411.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte) 254, (byte) 229, (byte) 158, (byte) 123
    };
}
