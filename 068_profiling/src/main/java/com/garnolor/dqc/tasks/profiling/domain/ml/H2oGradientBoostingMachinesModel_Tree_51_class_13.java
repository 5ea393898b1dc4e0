/*
 * Scores a row through a fixed tree whose root is an exact-equality test on data[6]. GRPSPLIT0 and
 * GRPSPLIT1 hold the category sets tested on data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_13 {
    static final double score0(double[] data) {
        // With data[6] exactly 17.0, only data[47] in GRPSPLIT1 gives the positive 0.095703065;
        // every other data[6] leads to negative leaves.
        double pred = data[6] != 17.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09570141f : (data[10] != 2.0 ? (data[42] < (double) 99.90406799316406f ? (data[39] < (double) 17.5f ? -0.09565924f : -0.09566151f) : -0.095660955f) : (data[37] < (double) 937.5f ? -0.095657334f : -0.09566744f))) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.095658764f : 0.095703065f);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{127, 47, -17, -2};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
