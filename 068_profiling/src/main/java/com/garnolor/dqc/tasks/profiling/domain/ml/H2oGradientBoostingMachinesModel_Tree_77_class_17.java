/*
 * Turns one feature row into a single tree score by walking nested threshold tests and
 * category-set lookups on fixed columns of data. It reads the three byte arrays below and keeps no
 * state of its own.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_17 {
    static final double score0(double[] data) {
        // A row with data[42] of 100 fails the first test and returns 0.021091647. NaN also fails
        // every less-than test here, so it takes the same right-hand branch.
        double preds0 = (data[42] < 99.91606140136719 ? (data[25] < 0.9931641817092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09566265F : (data[25] < 0.1548549234867096 ? -0.095653325F : -0.09567063F)) : (data[22] < 0.005562698468565941 ? (data[28] < 0.4375000596046448 ? -0.093027845F : 0.015719373F) : -0.09566564F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09565251F : (data[8] < 15.5 ? 0.09566748F : 0.09565253F))) : 0.021091647F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -11, -2, -1, 27};
    public static final byte[] GRPSPLIT1 = new byte[]{-4, -9, -1, 127};
    public static final byte[] GRPSPLIT2 = new byte[]{36, 64, 6, 0};
}
