/*
 * Scores one row through a fixed decision tree. Thresholds on data[58] and data[36] split the row,
 * then membership of the int-cast values of data[49], data[31] and data[33] in the three bit sets
 * below chooses the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_4 {
    static final double score0(double[] data) {
        // data[36] is compared three times: 968.5 or above gives 0.08315627, a value of 10 reaches
        // -0.09567522, and values below 4.5 are decided by the GRPSPLIT0 test. When data[58] is
        // 0.5 or above, none of these tests run.
        return  (data[58] < 0.5
            ? (data[36] < 968.5
                ? (data[36] < 16.5
                    ? (data[36] < 4.5
                        ? (!GenModel.bitSetContains(GRPSPLIT0, 7, (int) data[49])
                            ? -0.06949076F
                            : 0.08851656F)
                        : -0.09567522F)
                    : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])
                        ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33])
                            ? -0.09565606F
                            : -0.095652394F)
                        : 0.095326155F))
                : 0.08315627F)
            : 0.095717065F);
    }

    /**
     * Read with offset 7 against data[49]. Membership gives 0.08851656, and non-membership gives
     * -0.06949076.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 129, (byte) 144, (byte) 9, (byte) 13
    };

    /**
     * Used when data[36] is from 16.5 up to 968.5. Rows whose data[31] is a member return
     * 0.095326155.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte) 113, (byte) 253, (byte) 241, (byte) 230, (byte) 127, (byte) 146,
        (byte) 15, (byte) 195, (byte) 134, (byte) 63, (byte) 3
    };

    /**
     * Tested on data[33] only for rows outside GRPSPLIT1.
     */
    public static final byte[] GRPSPLIT2 = {
        (byte) 237, (byte) 238, (byte) 111, (byte) 23, (byte) 255, (byte) 255,
        (byte) 231, (byte) 191, (byte) 231, (byte) 28
    };
}
