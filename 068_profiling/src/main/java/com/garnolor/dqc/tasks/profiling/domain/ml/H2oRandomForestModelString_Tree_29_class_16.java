/*
 * Returns 1 at once when (int)data[32] is in GRPSPLIT0. Otherwise threshold tests and a GRPSPLIT1
 * test on (int)data[49] pick a leaf of 0, 0.071428575 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_16 {
    static final double score0(double[] data) {
        // The int cast truncates toward zero, so a fractional data[32] or data[49] is looked up by
        // its whole part, and a NaN becomes 0.
        double pred = (float) (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?(data[42] < 91.48506164550781D?(data[11] < 9.5D?(data[25] < 0.007812500931322575D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?0.0F:(data[75] < 0.5D?(data[30] < 0.5000000596046448D?0.0F:(data[41] < 29.5D?(data[2] < 714.5D?(data[54] < 0.5D?(data[23] < 0.5000000596046448D?0.0F:1.0F):0.0F):0.071428575F):0.0F)):0.0F)):0.0F):0.0F):(data[9] < 6.5D?(data[18] < 0.013828124850988388D?(data[82] < 0.5D?(data[25] < 0.0312500037252903D?(data[39] < 97.5D?1.0F:(data[11] < 4.0D?1.0F:0.0F)):1.0F):0.0F):1.0F):0.0F)):1.0F) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-82, 31, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
