/*
 * Scores one tree over d that reaches 1.0 only through a category test on d[47] and a few
 * thresholds; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_12 {
    static final double score0(double[] d) {
        // Example: d[2]=1000, d[27]=1.0, d[16]=0, d[47] in GRPSPLIT0, d[4]=1000, d[39]=10 and
        // d[11]=40 give 1.0.
        double pred = (d[2] < 767.5D?0.0F:(d[27] < 0.9980469942092896D?0.0F:(d[16] < 0.003906250465661287D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47])?0.0F:(d[4] < 3135.5D?(d[39] < 33.5D?(d[11] < 30.5D?0.0F:1.0F):0.0F):0.0F)):0.0F)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
