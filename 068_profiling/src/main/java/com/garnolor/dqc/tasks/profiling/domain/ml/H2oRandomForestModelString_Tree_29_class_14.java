/*
 * Walks a fixed decision tree of threshold tests plus one category-set test of (int)data[45]
 * against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_14 {
    static final double score0(double[] data) {
        // Example: data[39]=30, data[5]=5 and data[43]=50 pass the 25.5, 6.33, 41.5 and 99.71 cuts
        // in turn and return 0.95238096.
        double pred = (float) (data[39] < 25.5D?(data[26] < 0.0634765699505806D?(data[29] < 0.9941407442092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?0.0F:(data[7] < 1.920385479927063D?0.0F:(data[71] < 0.5D?0.0F:(data[73] < 0.5D?(data[12] < 3.0D?0.25F:0.0F):0.0F))))):0.0F):(data[5] < 6.334954738616943D?(data[39] < 41.5D?(data[43] < 99.712646484375D?0.95238096F:0.0F):0.10344828F):0.0F)) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
