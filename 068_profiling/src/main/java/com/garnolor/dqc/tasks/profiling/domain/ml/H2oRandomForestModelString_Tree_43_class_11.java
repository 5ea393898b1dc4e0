/*
 * Scores a numeric feature row to 0, 1 or 0.24731183, the last whenever data[50] is 0.5 or more;
 * data needs 82 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_11 {
    static final double score0(double[] data) {
        // Its one path to 1 needs data[9] to be exactly 15 at the last test.
        double pred = data[50] < 0.5D?(data[2] < 920.5D?0.0F:(data[30] < 0.82226574420928955D?0.0F:(data[42] < 92.80427551269531D?(data[62] < 0.5D?(data[55] < 0.5D?(data[63] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?0.0F:(data[81] < 0.5D?(data[64] < 0.5D?(data[8] < 15.5D?(data[9] != 15.0D?0.0F:1.0F):0.0F):0.0F):0.0F)):0.0F):0.0F):0.0F):0.0F))):0.24731183F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1,(byte)0,(byte)0,(byte)0};
}
