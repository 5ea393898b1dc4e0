/*
 * Evaluates a small tree rooted at an exact-equality test of data[39] against 7, where a NaN
 * counts as unequal.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_19 {
    static final double score0(double[] data) {
        // The set lookup on (int)data[49] passes 33 as its offset argument to the one-byte
        // GRPSPLIT0.
        double pred = (float) (data[39] != 7.0D?(data[26] < 0.0634765699505806D?(!GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49])?0.0F:1.0F):0.0F):(data[41] < 4.0D?(data[9] < 14.5D?1.0F:0.0F):0.0F)) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1};
}
