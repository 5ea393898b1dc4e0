/*
 * Walks one fixed decision tree over data, first branching on whether data[6] is exactly 6, and
 * returns 0, 1 or 0.54545456.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_21 {
    static final double score0(double[] data) {
        // data[39] is split at 41.5 and then at 45.5, and data[41] at 38.5 and then at 35.5,
        // placing values in narrowing ranges. GRPSPLIT0, GRPSPLIT2 and GRPSPLIT3 hold the same
        // bytes but test different columns.
        double pred = data[6] != 6.0D ? (data[41] < 326.0D ? (data[71] < 0.5D ? 0.0F : (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 1.0F : 0.0F) : 0.0F)) : 1.0F) : (data[71] < 0.5D ? (data[39] < 41.5D ? 0.0F : 0.54545456F) : (data[39] < 41.5D ? (data[2] < 167.5D ? 0.0F : 1.0F) : (data[39] < 45.5D ? (data[41] < 38.5D ? (data[41] < 35.5D ? 1.0F : (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 1.0F : 0.0F)) : (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ? 1.0F : 0.0F)) : 1.0F)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 32, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
}
