/*
 * Maps a feature row to a leaf value through an equality test on data[6], category sets on columns
 * 48 and 47, and numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_53_class_13 {
    static final double score0(double[] data) {
        // If data[6] equals 17.0, only a column-47 set test follows, and its in-set leaf,
        // 0.09568831, is the one positive value in the tree. Otherwise a column-48 code outside
        // GRPSPLIT0 returns -0.09568743 at once.
        double pred = data[6] != 17.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09568743f : (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[39] < 17.5 ? -0.09565732f : -0.09565988f) : -0.095658906f) : (data[37] < 937.5 ? -0.095656544f : -0.09566476f))) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09565677f : 0.09568831f);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {127, 47, -17, -2};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
