/*
 * Scores a numeric feature row to 0, 0.8, 1 or 0.10752688 through threshold tests and one
 * category-set test; data needs 51 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_13 {
    static final double score0(double[] data) {
        // With data[50] below 0.5, a data[2] from 837.5 up to but not including 863.5 gives 0.8.
        double pred = data[50] < 0.5D?(data[2] < 837.5D?0.0F:(data[2] < 863.5D?0.80000001F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[30] < 0.2968750298023224D?0.0F:(data[43] < 94.386016845703125D?(data[30] < 0.80664074420928955D?(data[25] < 0.50000005960464478D?0.0F:1.0F):0.0F):0.0F))))):0.10752688F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1,(byte)0,(byte)0,(byte)0};
}
