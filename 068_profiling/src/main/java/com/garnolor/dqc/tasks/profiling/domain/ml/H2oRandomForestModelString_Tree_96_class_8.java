/*
 * Returns 1 when data[86] is at least 0.5, or when the data[33] or data[32] code is in its set,
 * tried in that order with offsets 25 and 22; otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_96_class_8 {
    static final double score0(double[] data) {
        double pred = data[86] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 25, (int)data[33]) ? (!GenModel.bitSetContains(GRPSPLIT1, 22, (int)data[32]) ? 0.0F : 1.0F) : 1.0F) : 1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0, 0, 2, 2};
    public static final byte[] GRPSPLIT1 = new byte[]{3, 0, 5, 0, 0, 0, 0, 32};
}
