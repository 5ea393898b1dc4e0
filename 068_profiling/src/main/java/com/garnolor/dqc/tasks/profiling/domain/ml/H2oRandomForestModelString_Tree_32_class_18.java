/*
 * Walks one fixed decision tree over data; a data[87] that is not below 0.5 returns 1 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_18 {
    static final double score0(double[] data) {
        // A NaN in data[7] fails its < test and goes on to the GRPSPLIT0 lookup of data[47].
        double pred = data[87] < 0.5D ? (data[82] < 0.5D ? (data[7] < 0.10436877608299255D ? (data[1] < 444.0D ? 0.0F : 1.0F) : (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 1.0F : 0.0F)) : (data[29] < 0.5429688096046448D ? 1.0F : 0.0F)) : 1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 18, 0, 0};
}
