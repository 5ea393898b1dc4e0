/*
 * Scores one row with a fixed tree whose root is a category-set test of data[48] against
 * GRPSPLIT0. Most of the tree then splits data[39] into bands, and GRPSPLIT1 serves one nested
 * test on data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_21 {
    static final double score0(double[] data) {
        // data[39] is cut at 22.5, 33.5, 41 and 48.5 along these paths. For example, data[39]=45
        // with data[48] in the set fails "< 41", passes "< 48.5" and returns 0.09567786.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.096142404f : (data[39] < (double) 41.0f ? (data[39] < (double) 33.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[34]) ? (data[39] < (double) 22.5f ? -0.09571874f : 0.034364995f) : 0.09029449f) : -0.09738621f) : (data[39] < (double) 48.5f ? 0.09567786f : (data[40] != 3.0 ? -0.031262573f : (data[4] < (double) 800.5f ? 0.08086431f : -0.0956867f))));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, 47, -17, -2, 1};
    public static final byte[] GRPSPLIT1 = new byte[]{-77, 122, 112, 18, 34, -95, 66, 109, 83, 43};
}
