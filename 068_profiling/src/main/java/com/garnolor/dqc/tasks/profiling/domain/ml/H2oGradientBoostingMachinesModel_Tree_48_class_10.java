/*
 * Scores one feature row with a fixed decision tree of thresholds, exact code matches and one
 * bitset check on data[47], and returns the leaf it reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_10 {
    static final double score0(double[] data) {
        // When data[8] is exactly 10.0, only data[2] is consulted, and a value below 348.5 gives
        // 0.074920416. A NaN in data[8] counts as unequal and takes the larger subtree.
        double pred = data[8] != 10.0 ? (data[26] < 0.1845703423023224 ? (data[10] != 2.0 ? (data[6] != 9.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09568585F : -0.09566652F) : -0.09568326F) : (data[37] < 915.5 ? -0.095675625F : -0.09567197F)) : (data[1] < 443.5 ? 0.04915372F : (data[3] < 38.5 ? (data[9] < 82.0 ? -0.09565353F : -0.09565266F) : -0.095657654F))) : (data[2] < 348.5 ? 0.074920416F : -0.09568898F);
        return pred;
    }

    /**
     * Tested against data[47], offset argument 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{47, 119, -25, -1, 127, 31};
}
