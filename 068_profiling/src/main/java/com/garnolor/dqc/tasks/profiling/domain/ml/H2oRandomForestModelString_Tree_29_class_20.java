/*
 * Returns 1 when (int)data[32] is in GRPSPLIT0, looked up with 15 as the offset argument, and
 * 0.0023094688 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_20 {
    static final double score0(double[] data) {
        double pred = (float) (!GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[32])?0.0023094688F:1.0F) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{31, -42, 97, 108, 127, -23, -19, -3};
}
