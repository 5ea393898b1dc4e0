/*
 * Scores a feature row with one fixed decision tree that tests data[0] twice, at 601.5 and then
 * 300.5, so low values split into two ranges.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_12 {
    static final double score0(double[] data) {
        // data[0]=700, data[8]=40 and data[30]=0.7 give 0.09570953; data[30]=0.5 would give
        // 0.062424276 instead.
        double pred = data[0] < 601.5F ? (data[6] < 39.0F ? (data[0] < 300.5F ? (data[9] < 17.5F ? -0.09567762F : -0.09565644F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.095656425F : (data[7] < 1.082413911819458 ? -0.095653966F : -0.095656924F))) : -0.095948786F) : (data[8] < 33.0F ? (data[10] != 2.0F ? (data[42] < 99.90406799316406 ? (data[39] < 17.5F ? -0.09565696F : -0.09565815F) : -0.09566163F) : -0.09566613F) : (data[30] < 0.5859375596046448 ? 0.062424276F : 0.09570953F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-3, -17, -3, -1, 15};
}
