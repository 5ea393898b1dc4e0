/*
 * Maps a feature row to one leaf value through a fixed chain of threshold, equality and
 * category-set tests. It reads only the array indices named in the expression.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_29_class_22 {
    static final double score0(double[] data) {
        // Any data[24] at or above 0.7441407442092896 skips every other test and yields
        // 0.09758074. A NaN there lands on the same leaf, because NaN < x is false.
        double pred = data[24] < 0.7441407442092896 ? (data[10] != 2.0 ? (data[6] != 9.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[27] < 0.0312500037252903 ? -0.09580663F : -0.095751144F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09567228F : -0.095665194F)) : -0.095852196F) : (data[37] < 915.5 ? -0.09574067F : -0.09582866F)) : 0.09758074F;
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-3, -25, -17, -9, -2, -1, -1, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT1 = {53, -4, -75, -46, 47, -96, -97, 90, -121, 31, 2};
}
