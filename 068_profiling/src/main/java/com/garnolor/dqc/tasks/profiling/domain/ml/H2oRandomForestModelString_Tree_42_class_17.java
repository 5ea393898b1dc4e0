/*
 * Maps one numeric feature row to a leaf value from 0 to 1 by walking fixed threshold tests and
 * one category-set test against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_17 {
    static final double score0(double[] data) {
        // A data[16] at or above 0.0009765626, or NaN, returns 0.006134969 at once; data needs at
        // least 50 entries.
        double pred = data[16] < 0.0009765626164153218D?(data[25] < 0.99316418170928955D?(data[7] < 0.093931898474693298D?(data[5] < 8.1132726669311523D?0.0F:1.0F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[1] < 443.5D?(data[13] < 0.5D?(data[43] < 99.545463562011719D?0.0F:(data[1] < 222.5D?1.0F:0.0F)):1.0F):0.0F):1.0F)):0.85714286F):0.006134969F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)32,(byte)0,(byte)0,(byte)0};
}
