/*
 * Walks one feature row through a fixed decision tree split on data[37] at 293.5. Smaller values
 * go through data[12], a category test on data[32] and two thresholds; larger ones go through
 * data[27], data[10] and deeper tests. Leaves are 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_0 {
    static final double score0(double[] data) {
        double pred = data[37] < 293.5
                ? (data[12] < 14.5
                ? (!GenModel.bitSetContains(
                GRPSPLIT0, 56, (int) data[32]) ? (data[10] < 2.5 ? 0.0F : (data[6] < 33.5 ? 1.0F : 0.0F)) : 1.0F)
                : 1.0F)
                : (data[27] < 0.9902344942092896 ? 0.0F : (data[10] < 1.5
                ? (data[9] < 44.5
                ? (data[30] < 0.2890625298023224 ? (data[9] < 35.5 ? 1.0F : 0.0F) : 0.0F)
                : (data[2] < 2902.0 ? 1.0F : 0.0F))
                : (data[23] < 0.8750001192092896 ? (!GenModel.bitSetContains(
                GRPSPLIT1, 0, (int) data[47]) ? 0.0F : 1.0F) : 0.0F)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1, (byte) 33, (byte) 0, (byte) 0};
}
