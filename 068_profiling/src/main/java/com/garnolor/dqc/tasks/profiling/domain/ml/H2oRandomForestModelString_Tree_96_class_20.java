/*
 * Returns 1 when the data[35] code is in GRPSPLIT0, read with bit offset 12, and 0.0011560693
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_96_class_20 {
    static final double score0(double[] data) {
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 12, (int)data[35]) ? 0.0011560693F : 1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{107, -5, -65, 91, -33, 127, -113, 41};
}
