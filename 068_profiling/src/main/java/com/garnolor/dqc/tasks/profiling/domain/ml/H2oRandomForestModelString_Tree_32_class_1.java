/*
 * Walks one fixed decision tree over the numeric row data and returns the leaf it reaches, 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_1 {
    static final double score0(double[] data) {
        // Only a data[6] of exactly 10.0 takes the right branch; a NaN there counts as unequal and
        // goes left, and a NaN fails every < test.
        double pred = data[6] != 10.0D ? (data[52] < 0.5D ? (data[29] < 0.003906250465661287D ? (data[54] < 0.5D ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 1.0F : 0.0F) : 0.0F) : 1.0F) : 0.0F) : 1.0F) : (data[27] < 0.5000000596046448D ? 0.0F : 1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 2, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 16, 0, 0};
}
