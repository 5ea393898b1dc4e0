/*
 * Walks one fixed decision tree over data and returns 0 or 1. It splits data[6] by range, at 44
 * and at 39.5, rather than by exact equality.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_22 {
    static final double score0(double[] data) {
        double pred = data[6] < 44.0D ? (data[41] < 209.0D ? (data[27] < 0.9960938692092896D ? 0.0F : (data[6] < 39.5D ? 0.0F : (data[26] < 0.5000000596046448D ? 0.0F : 1.0F))) : (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 1.0F : 0.0F)) : (data[24] < 0.5000000596046448D ? 0.0F : 1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
