/*
 * One decision tree over a feature row; a leaf of 1 needs data[30] of about 0.999 or more.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_96_class_1 {
    static final double score0(double[] data) {
        // Example: data[30]=1, data[9]=20, data[8]=8 and data[2]=400 make the != test false and
        // return 1.
        double pred = data[30] < 0.9990235567092896D ? 0.0F : (data[9] < 11.5D ? (data[52] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : (data[0] < 828.5D ? (data[2] < 446.5D ? 0.0F : 1.0F) : 0.0F)) : 1.0F) : (data[8] != 8.0D ? 0.0F : (data[2] < 502.0D ? 1.0F : 0.0F)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
