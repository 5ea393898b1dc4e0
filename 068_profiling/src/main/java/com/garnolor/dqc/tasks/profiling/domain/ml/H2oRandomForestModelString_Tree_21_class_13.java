/*
 * Scores one tree of thresholds on d[2], d[27] and d[16] followed by a category test on d[47], and
 * returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_13 {
    static final double score0(double[] d) {
        // Example: d[2]=900, d[27]=1.0, d[16]=0.1, d[47] in GRPSPLIT0 and d[26]=0.7 give 1.0.
        double pred = (d[2] < 851.5D?0.0F:(d[27] < 0.9980469942092896D?0.0F:(d[16] < 0.0312500037252903D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47])?0.0F:(d[26] < 0.5000000596046448D?(d[39] < 65.5D?1.0F:0.0F):1.0F)))));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
