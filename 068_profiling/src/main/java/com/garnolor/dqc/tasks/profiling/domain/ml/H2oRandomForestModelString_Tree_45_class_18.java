/*
 * Walks one feature row through a fixed decision tree: data[82] not below 0.5 is decided by
 * data[6] and data[58]. Otherwise data[80] not below 0.5 scores 1, and lower values pass through
 * data[10], category tests on data[47] and data[45], then data[9], data[7] and data[3].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_18 {
    static final double score0(double[] data) {
        double pred = data[82] < 0.5
                ? (data[80] < 0.5
                ? (data[10] < 0.5 ? (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 1.0F)
                : (data[9] < 11.5
                ? (data[7] < 1.461162805557251
                ? (data[9] != 5.0 ? 0.0F : (data[3] < 111.0 ? (!GenModel.bitSetContains(
                GRPSPLIT1, 0, (int) data[45]) ? 0.0F : 1.0F) : 0.0F))
                : 1.0F)
                : 0.0F))
                : 1.0F)
                : (data[6] < 4.0 ? 0.0F : (data[58] < 0.5 ? 1.0F : 0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 0, (byte) 0, (byte) 2, (byte) 0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
}
