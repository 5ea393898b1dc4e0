/*
 * One decision tree whose root tests whether data[35], cast to int, is a code in GRPSPLIT0.
 * Members score 1 at once, and others pass threshold tests on data[42], data[28], data[16] and
 * more.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_96_class_16 {
    static final double score0(double[] data) {
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35]) ? (data[42] < 91.9407958984375D ? (data[28] < 0.9882813692092896D ? 0.0F : (data[55] < 0.5D ? (data[16] < 0.5312500596046448D ? 0.0F : 1.0F) : 1.0F)) : (data[1] < 2824.0D ? (data[16] < 0.01953125186264515D ? (data[8] < 6.5D ? 1.0F : 0.0F) : (data[16] < 0.08929497003555298D ? 0.0F : 1.0F)) : 0.0F)) : 1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-66, 13, 0, 0};
}
