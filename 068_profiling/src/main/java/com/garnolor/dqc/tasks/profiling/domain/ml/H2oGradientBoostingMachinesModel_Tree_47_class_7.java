/*
 * Scores one feature row with a fixed decision tree that combines thresholds, an exact code test
 * on data[10] and bitset membership on data[47] and data[31]. It returns the leaf it reaches as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_7 {
    static final double score0(double[] data) {
        // With data[67] below 0.5, data[47] outside GRPSPLIT0 and data[10] not 2.0, a data[7] of
        // 2.5 lies between the two data[7] thresholds and reaches 0.06739717.
        double pred = data[67] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[10] != 2.0 ? (data[7] < 1.9412592649459839 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09566766F : -0.095653065F) : (data[7] < 2.924771785736084 ? 0.06739717F : -0.09566447F)) : (data[37] < 925.5 ? -0.09566121F : -0.09567877F)) : 0.083047554F) : 0.069022246F;
        return pred;
    }

    /**
     * Tested against data[47] with offset argument 3.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{1, 64, -112, 100, 0, 3};
    /**
     * Tested against data[31] with offset argument 1.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, 111, -65, -8, -33, -1, -2, -1, -1, 3};
}
