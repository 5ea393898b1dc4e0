/*
 * Scores one row through a fixed decision tree whose root tests the int-cast value of data[47]
 * against GRPSPLIT0. Members are split on data[50] into two positive leaves. Non-members pass
 * through data[10], data[42], data[5], data[31] and data[1] to negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_11 {
    static final double score0(double[] data) {
        // Example: a member with data[50] = 0 returns 0.017210795, and with data[50] = 1 returns
        // 0.095653184.
        return  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
            ? (data[10] != 2.0
                ? (data[42] < 99.90406799316406
                    ? (data[5] < 15.226545333862305
                        ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                            ? -0.09565481F
                            : -0.095652245F)
                        : (data[1] < 1329.5
                            ? -0.09565235F
                            : -0.09565337F))
                    : -0.095654696F)
                : (data[37] < 937.5
                    ? -0.095653854F
                    : -0.095660105F))
            : (data[50] < 0.5
                ? 0.017210795F
                : 0.095653184F));
    }

    /**
     * Root bit set, read with offset 0.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 0, (byte) 0, (byte) 16, (byte) 0
    };

    /**
     * Read with offset 1 against data[31] when data[5] is below 15.226545333862305.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte) 255, (byte) 239, (byte) 239, (byte) 255, (byte) 254, (byte) 255,
        (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 3
    };
}
