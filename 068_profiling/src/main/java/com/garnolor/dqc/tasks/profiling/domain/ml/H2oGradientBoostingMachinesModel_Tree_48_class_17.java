/*
 * Scores one feature row with a fixed decision tree of thresholds, an exact match and bitset
 * checks on data[47] and data[31]. It returns the leaf it reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_17 {
    static final double score0(double[] data) {
        // A data[3] of exactly 1.0 returns 0.0882227. A data[3] of 173.5 or more with data[30] at
        // or above 0.998 returns -0.096282266.
        double pred = data[3] < 173.5 ? (data[3] != 1.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[22] < 0.0029361979104578495 ? (data[42] < 99.51390075683594 ? -0.09567136F : -0.09573846F) : -0.096244F) : 0.0800877F) : 0.0882227F) : (data[30] < 0.9980469942092896 ? (data[5] < 20.77924919128418 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (data[25] < 0.17407897114753723 ? -0.09568024F : -0.09565588F) : -0.095654175F) : -0.095937386F) : -0.096282266F);
        return pred;
    }

    /**
     * GRPSPLIT0 tests data[47] with offset argument 0, and GRPSPLIT1 tests data[31] with offset
     * argument 1.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{52, 64, 6, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-33, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
}
