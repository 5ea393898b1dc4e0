/*
 * Scores a numeric feature row through threshold tests and one category-set test on data[48],
 * giving 0, 0.047619049 or 1; data needs 72 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_4 {
    static final double score0(double[] data) {
        // A data[58], data[40] or data[60] at or above its cut, or NaN, gives 1 at once.
        double pred = data[58] < 0.5D?(data[40] < 6065.5D?(data[60] < 0.5D?(data[41] < 9.5D?(data[9] < 22.5D?(data[7] < 1.8368904590606689D?0.0F:(data[30] < 0.50000005960464478D?0.047619049F:0.0F)):0.0F):(data[71] < 0.5D?(data[9] < 66.5D?(data[7] < 1.3359203338623047D?(data[59] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:(data[2] < 317.5D?1.0F:0.0F)):1.0F):0.0F):0.0F):0.0F)):1.0F):1.0F):1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0,(byte)32,(byte)0,(byte)0};
}
