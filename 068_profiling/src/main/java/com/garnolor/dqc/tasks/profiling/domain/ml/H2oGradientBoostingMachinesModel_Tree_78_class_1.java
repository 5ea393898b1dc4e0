/*
 * Scores a feature row through a tree whose root tests data[8] for exactly 10.0. Below the root it
 * splits on data[37], on category sets for data[47] and data[31], and on data[2], data[3] and
 * data[23].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_1 {
    static final double score0(double[] data) {
        // A data[8] of 10.0 reaches only data[1]: values below 997.5 give -0.09565285, otherwise
        // 0.09032029.
        double preds0 = (data[8] != 10.0 ? (data[37] < 2322.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[2] < 558.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565278F : -0.0956539F) : -0.09566453F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[3] < 180.5 ? -0.095668815F : 0.048606433F) : 0.06265462F)) : (data[23] < 0.1406250149011612 ? -0.095672645F : -0.09565335F)) : (data[1] < 997.5 ? -0.09565285F : 0.09032029F));

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-65, -9, -9, -2, -1, 31};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -1, 127, -65, -1, -2, -2};
    public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 2, 0};
}
