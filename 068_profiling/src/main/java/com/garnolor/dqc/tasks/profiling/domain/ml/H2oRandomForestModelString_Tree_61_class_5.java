/*
 * Scores one row with a fixed decision tree returning 0.0 or 1.0; data[10] below 0.5 is decided by
 * data[9] and data[6], and otherwise a data[63] not below 0.5 returns 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_5 {
    static final double score0(double[] data) {
        // Lower data[63] values pass through data[41], data[39], a GRPSPLIT0 test on data[48] and
        // further thresholds, ending in an exact test of data[11] against 13.0.
        double pred = data[10] < 0.5?(data[9] < 17.5?0.0F:(data[6] < 27.5?1.0F:0.0F)):(data[63] < 0.5?(data[41] < 5.0?(data[39] < 9.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:(data[2] < 446.5?0.0F:(data[23] < 0.10000000894069672?(data[62] < 0.5?(data[11] < 15.5?(data[37] < 999.5?0.0F:(data[29] < 0.5000000596046448?(data[11] != 13.0?0.0F:1.0F):0.0F)):0.0F):1.0F):0.0F))):0.0F):0.0F):1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
