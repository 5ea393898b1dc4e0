/*
 * Walks a fixed decision tree and returns its leaf. Bitsets test data[47] and data[48] only when
 * data[39] < 108.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_18 {
    static final double score0(double[] data) {
        // Example: data[39] = 200 and data[9] = 10 returns 0.07215733. Below 108, data[47] in
        // GRPSPLIT0 returns 0.051252946.
        double pred = (data[39] < 108.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09565826F : (data[10] != 2.0D ? (data[43] < 99.77679443359375D ? -0.09565293F : -0.095653266F) : -0.09565378F)) : 0.051252946F) : (data[9] < 13.0D ? 0.07215733F : -0.09565639F));
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{0, 18, 2, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-19, 127, -1, -2, 1};
}
