/*
 * Returns 1 when data[85] is at least 0.5 or NaN. Otherwise the result is 1 or 0 depending on
 * whether (int)data[44] is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_28_class_8 {
    static final double score0(double[] data) {
        double pred = (float) (data[85] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])?0.0F:1.0F):1.0F) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, -50, 5, 0};
}
