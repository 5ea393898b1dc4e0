/*
 * Scores one feature row with a fixed decision tree. It combines thresholds and an exact match on
 * data[6] with bitset membership on data[31] and data[47], and returns the leaf it reaches as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_16 {
    static final double score0(double[] data) {
        // A data[6] of exactly 3.0 returns 0.09396152. Otherwise, a data[5] below 4.5566 together
        // with a data[43] of 88.337 or more gives 0.09594309.
        double pred = data[6] != 3.0 ? (data[5] < 4.556636333465576 ? (data[43] < 88.33705139160156 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09565601F : 0.05625177F) : 0.09594309F) : (data[42] < 98.89666748046875 ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09600269F : -0.09566475F) : (data[8] < 15.5 ? 0.0886766F : -0.09565353F)) : -0.09579878F)) : 0.09396152F;
        return pred;
    }

    /**
     * Tested against data[31], offset argument 1.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -33, -35, -41, -9, 127, -65, -73, -1, 1};
    /**
     * GRPSPLIT1 (offset argument 6) and GRPSPLIT2 (offset argument 0) both test data[47], and
     * GRPSPLIT2 is consulted only when GRPSPLIT1 does not contain the code.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{35, 33, 34, 24};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, 7};
}
