/*
 * Walks one feature row through a fixed decision tree: data[27] below 0.1846 scores 0 straight
 * away. Higher values go through numeric thresholds and one category-set test on data[49], ending
 * at 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_3 {
    static final double score0(double[] data) {
        double pred = data[27] < 0.1845703274011612
                ? 0.0F : (data[24] < 0.0703125074505806
                ? (data[21] < 0.1035156399011612 ? (data[95] < 0.5 ? 0.0F : 1.0F) : (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[49]) ? (data[11] < 15.5 ? (data[1] < 253.5 ? 1.0F : 0.0F) : (data[65] < 0.5 ? 1.0F : 0.0F)) : 1.0F))
                : (data[6] < 37.5 ? (data[25] < 0.007812500931322575 ? 0.0F : 1.0F) : 0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 0, (byte) 1, (byte) 0, (byte) 80};
}
