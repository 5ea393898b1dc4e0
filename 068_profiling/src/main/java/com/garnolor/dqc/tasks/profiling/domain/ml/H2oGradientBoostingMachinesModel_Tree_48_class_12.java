/*
 * Scores one feature row with a fixed decision tree, mostly thresholds plus one bitset check on
 * data[49]. It returns the leaf it reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_12 {
    static final double score0(double[] data) {
        // For example, data[0]=700, data[8]=40 and data[30]=0.5 reach 0.066351555. Raising
        // data[30] to 0.6 or more gives 0.095724516.
        double pred = data[0] < 601.5 ? (data[6] < 39.0 ? (data[0] < 300.5 ? (data[9] < 17.5 ? -0.09568655F : -0.09565743F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09565771F : (data[7] < 1.082413911819458 ? -0.095654726F : -0.095659114F))) : -0.09604195F) : (data[8] < 33.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[39] < 17.5 ? -0.09565834F : -0.09566021F) : -0.09566437F) : -0.09566906F) : (data[30] < 0.5859375596046448 ? 0.066351555F : 0.095724516F));
        return pred;
    }

    /**
     * Tested against data[49], offset argument 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-3, -17, -3, -2, 15};
}
