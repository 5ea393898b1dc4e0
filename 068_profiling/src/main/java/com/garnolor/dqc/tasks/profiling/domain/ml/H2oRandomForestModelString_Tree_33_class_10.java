/*
 * Walks one fixed decision tree over data. Any data[39] not below 1.5 returns 0.0024937657
 * directly; the other leaves are 0, 0.0625 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_10 {
    static final double score0(double[] data) {
        // data[11] != 10.0 is an exact test, so only 10.0 reaches leaf 1 there. 0.0625F is exact
        // in binary and widens to 0.0625 unchanged.
        double pred = data[39] < 1.5D ? (data[6] < 37.0D ? (data[29] < 0.003906250465661287D ? (data[5] < 22.339818954467773D ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[23] < 0.6875001192092896D ? 0.0F : (data[69] < 0.5D ? (data[11] != 10.0D ? 0.0625F : 1.0F) : 0.0F)) : 0.0F) : (data[30] < 0.8203126192092896D ? 0.0F : (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 1.0F : 0.0F))) : 0.0F) : (data[7] < 1.4924736022949219D ? (data[89] < 0.5D ? (data[37] < 469.5D ? 1.0F : 0.0F) : 0.0F) : 0.0F)) : 0.0024937657F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 8, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
