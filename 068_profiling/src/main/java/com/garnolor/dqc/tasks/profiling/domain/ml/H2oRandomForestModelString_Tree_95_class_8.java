/*
 * Scores a feature row with one decision tree whose leaves are all 0 or 1; only rows with data[2]
 * below 13.5 can reach a 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_8 {
    static final double score0(double[] data) {
        double pred = data[2] < 13.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35]) ? 0.0F : (data[1] < 111.5D ? (data[83] < 0.5D ? (data[39] < 17.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 26, (int)data[31]) ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 0.0F)) : 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    /**
     * Bit set for the data[31] code, looked up with an offset of 26.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{3, 0, 6, 0, 0, 0, 56, 1};
}
