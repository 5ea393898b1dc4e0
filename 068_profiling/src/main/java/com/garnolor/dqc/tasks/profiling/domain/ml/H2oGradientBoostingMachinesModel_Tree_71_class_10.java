/*
 * Walks a fixed decision tree and returns its leaf. GRPSPLIT0 tests data[47], chosen only when
 * data[8] is not exactly 11.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_10 {
    static final double score0(double[] data) {
        // Example: data[8] = 11 returns 0.07307942. Inside the data[9] < 44.5 branch, data[9]
        // exactly 39 with data[1] = 100 yields 0.095660195.
        double pred = (data[8] != 11.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[9] < 44.5D ? (data[9] != 39.0D ? (data[10] < 1.5D ? -0.09565316F : -0.09565378F) : (data[1] < 357.5D ? 0.095660195F : -0.09565243F)) : (data[37] < 313.5D ? -0.09565777F : (data[24] < 0.5625000596046448D ? -0.095652655F : -0.095652185F))) : (data[50] < 0.5D ? 0.034532648F : -0.095652185F)) : 0.07307942F);
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
