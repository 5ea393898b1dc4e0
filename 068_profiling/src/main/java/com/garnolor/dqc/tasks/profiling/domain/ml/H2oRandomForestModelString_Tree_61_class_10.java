/*
 * Scores one row with a fixed decision tree returning 0.0 or 1.0; a data[37] of 283.5 or more
 * returns 0.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_10 {
    static final double score0(double[] data) {
        // data[6] is split at 13.5 and then 12.5, so only 12.5 <= data[6] < 13.5 reaches the
        // data[12] test.
        double pred = data[37] < 283.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:(data[6] < 13.5?(data[6] < 12.5?0.0F:(data[12] < 1.5?1.0F:0.0F)):(data[25] < 0.007812500931322575?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F):0.0F))):0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)16, (byte)0};
}
