/*
 * One decision tree with a single 1 leaf, reached only when data[30] is at least about 0.999,
 * data[1] is at least 886.5 and the data[47] code lies in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_96_class_11 {
    static final double score0(double[] data) {
        double pred = data[30] < 0.9990235567092896D ? 0.0F : (data[8] < 11.0D ? (data[52] < 0.5D ? (data[16] < 0.007812500931322575D ? (data[1] < 886.5D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : 1.0F)) : 0.0F) : 0.0F) : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
