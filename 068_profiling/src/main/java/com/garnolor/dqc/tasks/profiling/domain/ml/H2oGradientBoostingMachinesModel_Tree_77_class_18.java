/*
 * Scores one feature row through a fixed decision tree. Its first split asks whether the truncated
 * code in data[47] lies in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_18 {
    static final double score0(double[] data) {
        // GRPSPLIT1 is queried with offset 2, so the category code from data[49] is shifted down
        // by 2 before its bit is read.
        double preds0 = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[49]) ? (data[55] < 0.5 ? (data[42] < 99.80812072753906 ? (data[10] != 2.0 ? -0.09565278F : -0.09565305F) : 0.06707515F) : -0.09565809F) : 0.09565383F) : 0.04896216F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 20, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-111, 2, 0, 72};
}
