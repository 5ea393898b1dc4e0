/*
 * Walks one feature row through a fixed decision tree: only rows with data[27] under 0.0112 are
 * examined further, by thresholds and category-set tests on data[31] and data[33]. Leaves are 0 or
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_4 {
    static final double score0(double[] data) {
        double pred = data[27] < 0.01123047061264515
                ? (!GenModel.bitSetContains(
                GRPSPLIT0, 23, (int) data[31]) ? (data[41] < 5.0 ? 0.0F : (data[39] < 33.5 ? (data[59] < 0.5 ? (data[41] < 23.5
                ? (data[7] < 1.06873619556427 ? 1.0F : (data[7] < 1.1894018650054932 ? 1.0F : 0.0F))
                : 0.0F) : (!GenModel.bitSetContains(
                GRPSPLIT1, 0, (int) data[33]) ? 0.0F : 1.0F)) : (data[58] < 0.5 ? 0.0F : 1.0F)))
                : 1.0F)
                : 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{
            (byte) -127, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 13};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
}
