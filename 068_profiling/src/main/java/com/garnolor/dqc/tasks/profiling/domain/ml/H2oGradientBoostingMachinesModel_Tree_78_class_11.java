/*
 * Scores a feature row. A data[47] code in GRPSPLIT0 defers to data[50], giving 0.01918813 below
 * 0.5 and 0.09565228 otherwise, while all other rows get leaves close to -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_11 {
    static final double score0(double[] data) {
        double preds0 = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[43] < 99.88839721679688 ? (data[5] < 15.226545333862305 ? -0.09565252F : -0.09565224F) : -0.09565248F) : (data[41] < 21.5 ? -0.095653065F : (data[75] < 0.5 ? -0.09565228F : -0.09565219F))) : (data[37] < 937.5 ? -0.09565265F : -0.09565399F)) : (data[50] < 0.5 ? 0.01918813F : 0.09565228F));

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
