/*
 * Walks one feature row through a fixed decision tree: data[37] at or above 6828.5 is decided by
 * data[26] alone. Smaller values go through data[12], an exact test on data[10], and category-set
 * tests on data[32] or data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_15 {
    static final double score0(double[] data) {
        double pred = data[37] < 6828.5
                ? (data[12] < 1.5
                ? 0.0F : (data[10] != 2.0
                ? (data[37] < 161.5
                ? (!GenModel.bitSetContains(
                GRPSPLIT0, 34, (int) data[32]) ? (data[25] < 0.0468750074505806 ? 0.0F : (data[71] < 0.5 ? 0.0F : 1.0F)) : 1.0F)
                : 0.0F)
                : (data[30] < 0.2421875298023224
                ? (!GenModel.bitSetContains(
                GRPSPLIT1, 0, (int) data[31]) ? 0.0F : (data[37] < 2028.0 ? 1.0F : 0.0F))
                : 0.0F)))
                : (data[26] < 0.5000000596046448 ? 1.0F : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 2};
}
