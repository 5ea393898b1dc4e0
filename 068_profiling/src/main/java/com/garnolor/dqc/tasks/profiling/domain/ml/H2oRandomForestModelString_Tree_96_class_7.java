/*
 * One decision tree in which data[69] of 0.5 or more scores 1 at once. Otherwise thresholds on
 * data[25], data[28], data[1] and data[27] combine with category tests on data[49] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_96_class_7 {
    static final double score0(double[] data) {
        double pred = data[69] < 0.5D ? (data[25] < 0.0019531252328306437D ? (data[28] < 0.9843751192092896D ? 0.0F : (data[1] < 886.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 32, (int)data[47]) ? 0.0F : 1.0F) : 1.0F) : (data[27] < 0.5390625596046448D ? (data[20] < 0.5000000596046448D ? 1.0F : 0.0F) : 0.0F))) : (data[28] < 0.9882813692092896D ? 0.0F : (data[11] < 9.5D ? 1.0F : 0.0F))) : 1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 32, 0};
    /**
     * Single-byte set, looked up for the data[47] code with offset 32.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{1};
}
