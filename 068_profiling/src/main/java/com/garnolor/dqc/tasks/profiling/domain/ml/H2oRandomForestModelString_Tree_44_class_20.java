/*
 * Walks one feature row through a fixed decision tree of threshold tests and one category-set test
 * on data[31], returning 0 or 1 as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_20 {
    static final double score0(double[] data) {
        double pred = data[27] < 0.01904297061264515
                ? (!GenModel.bitSetContains(
                    GRPSPLIT0, 16, (int) data[31]) ? (data[8] < 5.5 ? 0.0F : (data[39] < 9.5 ? (data[2] < 2009.5 ? 0.0F : 1.0F) : 0.0F))
                : 1.0F)
                : 0.0F;
        return pred;
    }

    /**
     * Bit set for data[31], tested with offset 16; a NaN code becomes 0 when cast to int.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{
            (byte) 5, (byte) 33, (byte) 117, (byte) 101, (byte) -31, (byte) -121, (byte) 123, (byte) 16, (byte) 2};
}
