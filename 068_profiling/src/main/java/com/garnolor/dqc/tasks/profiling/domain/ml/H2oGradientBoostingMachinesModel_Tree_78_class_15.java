/*
 * Turns a feature row into one tree score. A data[22] of 0.00283 or more, or NaN, returns
 * 0.07710466; smaller values split on data[39], data[10], data[2], data[12] and the category codes
 * in data[49] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_15 {
    static final double score0(double[] data) {
        // A data[39] of 5 with data[10] of 2.0 gives 0.047001325.
        double preds0 = (data[22] < 0.0028277048841118813 ? (data[39] < 7.0 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[39] < 3.5 ? -0.09565377F : 0.05948631F) : 0.083909F) : 0.047001325F) : (data[2] < 948.5 ? (data[12] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.095654294F : -0.09567697F) : 0.09046636F) : -0.026459202F)) : 0.07710466F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -33, -33, 127};
}
