/*
 * Scores a numeric feature row to 0 or 1 through fixed threshold tests and one category-set test;
 * data must hold at least 78 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_18 {
    static final double score0(double[] data) {
        // A NaN in data[16] fails the first test, so only data[9] and data[5] decide the result.
        double pred = data[16] < 0.013671876862645149D?(data[39] < 110.0D?(data[10] < 0.5D?(data[63] < 0.5D?(data[16] < 0.0012890626676380634D?0.0F:1.0F):0.0F):(data[1] < 4208.5D?0.0F:(data[5] < 15.226545333862305D?(data[77] < 0.5D?(data[10] < 1.5D?0.0F:1.0F):0.0F):0.0F))):(data[24] < 0.50000005960464478D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F):0.0F)):(data[9] < 14.5D?(data[5] < 4.5566363334655762D?0.0F:1.0F):0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0,(byte)4,(byte)0,(byte)0};
}
