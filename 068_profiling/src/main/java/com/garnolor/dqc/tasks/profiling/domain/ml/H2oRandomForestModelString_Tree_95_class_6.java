/*
 * Scores a feature row with one decision tree, walking nested threshold and category-set tests
 * down to a leaf value of 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_6 {
    static final double score0(double[] data) {
        // A NaN in data[8] satisfies the != test, so it takes the first branch; indices as high as
        // 66 may be read.
        double pred = data[8] != 12.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 42, (int)data[47]) ? (data[23] < 0.9843751192092896D ? 0.0F : (data[66] < 0.5D ? (data[8] < 15.5D ? (data[8] < 11.5D ? 0.0F : 1.0F) : 0.0F) : 1.0F)) : 1.0F)) : (data[24] < 0.0634765699505806D ? (data[30] < 0.5000000596046448D ? 1.0F : 0.0F) : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1};
}
