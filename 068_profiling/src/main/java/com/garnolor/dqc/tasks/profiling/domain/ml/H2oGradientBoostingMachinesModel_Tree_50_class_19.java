/*
 * Maps one row of numeric features to a single constant by walking a fixed binary tree of
 * threshold, equality and category-set tests. score0 keeps no state, and its only shared data is
 * the static GRPSPLIT0 table.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_19 {
    static final double score0(double[] data) {
        // A data[88] of 0.5 or more, or NaN, makes the first test false and returns 0.095685296;
        // every other leaf lies near -0.0957.
        double pred = data[88] < 0.5 ? (data[10] != 2.0 ? (data[42] < (double) 99.90406799316406f ? (data[5] < (double) 15.226545333862305f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09566404f : -0.09565271f) : (data[1] < (double) 1329.5f ? -0.09565366f : -0.095660135f)) : -0.095662326f) : (data[37] < (double) 937.5f ? -0.095657736f : -0.095669344f)) : 0.095685296f;
        return pred;
    }

    /**
     * Read by GenModel.bitSetContains with offset 1 against (int) data[31], where the cast
     * truncates toward zero and turns NaN into 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
