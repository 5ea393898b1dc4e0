/*
 * Scores a numeric feature row to 0 or 1 through fixed threshold tests and one category-set test;
 * data needs 93 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_20 {
    static final double score0(double[] data) {
        // A data[19] at or above 0.0430469, or NaN, yields 1 at once.
        double pred = data[19] < 0.043046876788139343D?(data[40] < 57.5D?(data[92] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:(data[39] < 17.5D?(data[39] < 4.0D?1.0F:0.0F):0.0F)):1.0F):(data[42] < 91.91680908203125D?(data[4] < 143997.5D?1.0F:0.0F):0.0F)):1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0,(byte)32,(byte)0,(byte)0};
}
