/*
 * Walks a fixed decision tree and returns its leaf. The root checks data[48] against GRPSPLIT0,
 * and GRPSPLIT1 tests data[31] with offset 4 deeper in.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_21 {
    static final double score0(double[] data) {
        // A data[48] level outside GRPSPLIT0 returns -0.09572368 immediately. Example: data[9] =
        // 12, data[39] = 40, data[41] = 30 and data[12] = 1 yields 0.08992216.
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09572368F : (data[9] < 9.5D ? (data[39] < 49.5D ? (data[37] < 40.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[31]) ? -0.09565284F : -0.09565222F) : -0.09565407F) : -0.09620838F) : (data[39] < 37.5D ? (data[39] < 29.5D ? (data[71] < 0.5D ? -0.095657215F : 0.026432006F) : -0.09601637F) : (data[41] < 49.5D ? (data[12] < 1.5D ? 0.08992216F : -0.09566959F) : -0.02475698F))));
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{127, 63, -1, -2, 1};
    /**
     * Reached only when data[9] < 9.5, data[39] < 49.5 and data[37] < 40.5.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{-9, -1, -6, -1, -5, -1, -17, -9, -2, 111};
}
