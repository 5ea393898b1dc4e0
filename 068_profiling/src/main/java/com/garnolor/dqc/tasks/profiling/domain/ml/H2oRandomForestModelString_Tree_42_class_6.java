/*
 * Scores a numeric feature row to 0 or 1 by one category-set test and three thresholds; data needs
 * 66 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_6 {
    static final double score0(double[] data) {
        double pred = data[65] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?0.0F:(data[21] < 0.72070324420928955D?0.0F:(data[7] < 1.4820365905761719D?1.0F:0.0F))):1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1,(byte)0,(byte)0,(byte)0};
}
