/*
 * Scores one row through a fixed decision tree. data[1] splits the row first, then numeric
 * thresholds and membership tests of the int-cast values of data[31], data[32] and data[47] in
 * five byte bit sets choose a float leaf. Each bit set is read in exactly one place in score0, so
 * editing one bit set changes only that branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_17 {
    static final double score0(double[] data) {
        // Worked paths: data[1] = 105 passes the 111.5 test and fails the 99.5 test, so it returns
        // 0.04838769 directly. data[1] = 120 with data[42] at 99.91606140136719 or above returns
        // -0.07189362.
        return  (data[1] < 111.5
            ? (data[1] < 99.5
                ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                    ? -0.09568099F
                    : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])
                        ? -0.095652446F
                        : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                            ? -0.095652245F
                            : -0.095652275F)))
                : 0.04838769F)
            : (data[42] < 99.91606140136719
                ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                    ? (data[12] != 2.0
                        ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])
                            ? -0.0427991F
                            : -0.095652446F)
                        : -0.09570476F)
                    : (data[7] < 1.5446579456329346
                        ? 0.08611295F
                        : -0.09565253F))
                : -0.07189362F));
    }

    /**
     * Outermost membership test on data[31], with offset 1. Rows outside this set return
     * -0.09568099.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 185, (byte) 230, (byte) 231, (byte) 246, (byte) 248, (byte) 255, (byte) 254, (byte) 254,
        (byte) 255, (byte) 255, (byte) 3
    };

    /**
     * Checked on data[32] only after data[31] has matched GRPSPLIT0.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte) 123, (byte) 125, (byte) 247, (byte) 240, (byte) 223, (byte) 109, (byte) 243, (byte) 62,
        (byte) 31, (byte) 107, (byte) 15
    };

    /**
     * Tested on data[31] again, with offset 1, after both earlier sets matched. Its two leaves
     * differ only in the last digits.
     */
    public static final byte[] GRPSPLIT2 = {
        (byte) 255, (byte) 127, (byte) 255, (byte) 140, (byte) 27, (byte) 184, (byte) 255, (byte) 125,
        (byte) 253, (byte) 162
    };

    /**
     * Used on the side where data[1] is at least 111.5 and data[42] is below 99.91606140136719.
     * Members go on to the data[7] threshold.
     */
    public static final byte[] GRPSPLIT3 = {
        (byte) 18, (byte) 32, (byte) 3, (byte) 0
    };

    /**
     * Reached only when data[47] is outside GRPSPLIT3 and data[12] is not 2.0. Non-members yield
     * -0.0427991.
     */
    public static final byte[] GRPSPLIT4 = {
        (byte) 8, (byte) 16, (byte) 1, (byte) 0
    };
}
