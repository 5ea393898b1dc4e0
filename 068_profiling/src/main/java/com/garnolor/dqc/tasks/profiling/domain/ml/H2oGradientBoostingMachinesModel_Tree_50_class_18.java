/*
 * Scores a feature row with one fixed decision tree whose root is a set test on the data[47] code.
 * Members settle on a data[49] set test; the rest go through numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_18 {
    static final double score0(double[] data) {
        // A data[47] code outside GRPSPLIT0 with data[16]=0.05 and data[37]=900 gives 0.07629555;
        // a code inside it with a data[49] code outside GRPSPLIT1 gives -0.032392763.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[16] < 0.0322265662252903 ? (data[42] < 99.90406799316406 ? (data[10] != 2.0F ? (data[39] < 65.5F ? -0.0956616F : -0.095683485F) : (data[2] < 892.5F ? -0.09565773F : -0.0956682F)) : -0.095758036F) : (data[37] < 937.5F ? (data[16] < 0.06839057803153992 ? 0.07629555F : -0.09568798F) : 0.07930486F)) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? -0.032392763F : 0.06579483F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 22, 2, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{65, 8, 0, 0, 1};
}
