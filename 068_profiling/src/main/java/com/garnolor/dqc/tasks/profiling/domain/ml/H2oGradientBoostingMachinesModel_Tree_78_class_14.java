/*
 * Scores a feature row; a data[8] of exactly 7.0 returns 0.009599708. Otherwise the category codes
 * in data[47] and data[31] (the latter read at offset 2), together with data[39], data[4] and
 * data[76], choose a leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_14 {
    static final double score0(double[] data) {
        // With the data[47] code in GRPSPLIT0, a data[4] of 6390.5 or more returns -0.09576165.
        double preds0 = (data[8] != 7.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[39] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31]) ? -0.0960731F : -0.095652565F) : 0.028588168F) : (data[4] < 6390.5 ? (data[76] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.0141950995F : 0.085513584F) : 0.09569326F) : -0.09576165F)) : 0.009599708F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -65, -2, -1, 31};
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, 111, -25, -1, -9, 1};
    public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 32, 0};
}
