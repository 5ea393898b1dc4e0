/*
 * Walks one feature row through a fixed decision tree: data[38] at or above 128102.5, or NaN,
 * scores 1, and data[12] under 2.5 scores 0. The rest go through data[27], data[56] and category
 * tests on data[34] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_2 {
    static final double score0(double[] data) {
        double pred =  data[38] < 128102.5
                ? (data[12] < 2.5
                ? 0.0F : (data[27] < 0.0332031287252903
                ? (data[56] < 0.5
                ? (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[34]) ? 0.0F : (!GenModel.bitSetContains(
                GRPSPLIT1, 0, (int) data[47])
                ? (data[30] < 0.0006417736876755953
                ? (data[12] != 5.0 ? (data[29] < 0.9250000715255737 ? 0.0F : 0.125F)
                : (data[37] < 500.5 ? 0.0F : (data[0] < 1921.5 ? 1.0F : 0.0F)))
                : 1.0F)
                : 1.0F))
                : 1.0F)
                : 0.0F))
                : 1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte) 0, (byte) 0, (byte) 64, (byte) -128};
}
