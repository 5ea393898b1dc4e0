/*
 * Walks one feature row through a fixed decision tree: data[27] below 0.999 scores 0, and data[63]
 * at or above 0.5 scores 1. Otherwise a category test on data[47] chooses between a deep threshold
 * chain and a single data[6] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_5 {
    static final double score0(double[] data) {
        double pred = data[27] < 0.9990235567092896
                ? 0.0F : (data[63] < 0.5
                ? (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[47]) ? (data[0] < 4305.5
                ? (data[25] < 0.01562500186264515
                ? (data[37] < 937.5 ? (data[30] < 0.9250000715255737 ? 0.0F : (data[64] < 0.5 ? 0.0F : 1.0F)) : (data[50] < 0.5
                ? (data[11] < 15.5
                ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F : 1.0F)
                : 0.0F)
                : 0.0F))
                : 0.0F)
                : 0.0F) : (data[6] < 11.0 ? 0.0F : 1.0F))
                : 1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 0, (byte) 4, (byte) 0, (byte) 0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
}
