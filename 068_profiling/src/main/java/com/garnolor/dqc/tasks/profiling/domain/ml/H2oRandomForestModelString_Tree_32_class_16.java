/*
 * Walks one fixed decision tree whose root is a bit-set test on data[32]; a match returns 1 at
 * once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_16 {
    static final double score0(double[] data) {
        // The 0.8181818F leaf is a float widened to double, so it differs slightly from 0.8181818
        // written as a double.
        double pred = GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? 1.0F : (data[3] < 173.5D ? (data[6] < 5.5D ? (data[42] < 92.80427551269531D ? 0.0F : (data[82] < 0.5D ? 1.0F : 0.0F)) : 0.0F) : (data[12] < 1.5D ? (data[9] < 11.5D ? (data[37] < 469.5D ? 0.8181818F : (data[9] < 8.0D ? 1.0F : 0.0F)) : 0.0F) : 0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-82, 31, 0, 0};
}
