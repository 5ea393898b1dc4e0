/*
 * Walks one fixed decision tree over data and returns 0 or 1, using two bit-set tables for its
 * categorical splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_17 {
    static final double score0(double[] data) {
        // data[25] is compared twice on one path, first against 0.9932 and then against 0.2125, so
        // the inner test narrows the range the outer one allowed.
        double pred = data[6] != 16.0D ? (data[25] < 0.9931641817092896D ? (data[27] < 0.9960938692092896D ? 0.0F : (data[2] < 111.5D ? (data[43] < 88.39286041259766D ? (data[23] < 0.0625000074505806D ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46]) ? (data[3] < 15.5D ? (data[25] < 0.21250002086162567D ? 1.0F : 0.0F) : 0.0F) : 0.0F) : 0.0F) : 0.0F) : 0.0F)) : (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 1.0F : 0.0F)) : (data[27] < 0.5439453721046448D ? 0.0F : (data[25] < 0.5000000596046448D ? (data[7] < 0.16699004173278809D ? 1.0F : 0.0F) : 1.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 64, 4, 0};
}
