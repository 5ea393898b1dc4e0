/*
 * Walks one feature row through a fixed decision tree split on data[37] at 98.5. Besides 0 and 1,
 * its leaves include 0.16666667, 0.08 and 0.13333334. Both halves use category-set tests on
 * data[45] or data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_14 {
    static final double score0(double[] data) {
        double pred = data[37] < 98.5
                ? (data[12] < 1.5
                ? (data[71] < 0.5
                ? (data[0] < 4305.5
                ? (data[72] < 0.5 ? (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[45]) ? 0.0F : (data[60] < 0.5 ? (data[3] < 74.5 ? 0.16666667F : 0.0F) : 0.0F))
                : 1.0F)
                : 0.0F)
                : (data[9] < 11.5
                ? (data[41] < 34.5 ? (data[9] != 10.0 ? 1.0F : 0.0F) : 0.08F)
                : 1.0F))
                : 0.0F)
                : (data[27] < 0.0019531252328306437
                ? (data[10] < 1.5 ? (!GenModel.bitSetContains(
                GRPSPLIT1, 0, (int) data[47]) ? 0.0F : 0.13333334F) : 0.0F)
                : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
}
