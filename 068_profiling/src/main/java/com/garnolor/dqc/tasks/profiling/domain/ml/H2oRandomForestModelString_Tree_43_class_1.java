/*
 * Scores a numeric feature row to 0 or 1 with threshold, equality and one category-set test; data
 * needs 48 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_1 {
    static final double score0(double[] data) {
        // Example: data[3]=200 and data[37]=500 give 1.
        double pred = data[3] < 173.5D?(data[6] < 13.0D?(data[6] != 10.0D?(data[3] < 10.5D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F)):(data[7] < 1.0854352712631226D?1.0F:0.0F)):0.0F):(data[37] < 488.5D?0.0F:(data[37] < 622.0D?1.0F:0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0,(byte)0,(byte)2,(byte)0};
}
