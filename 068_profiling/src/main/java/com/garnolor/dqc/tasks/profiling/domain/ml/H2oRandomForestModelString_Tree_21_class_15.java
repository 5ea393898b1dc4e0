/*
 * Scores one tree over d with a single category test on d[33], and returns 0, 0.78571427 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_15 {
    static final double score0(double[] d) {
        // Example: d[29]=1.0, d[33] in GRPSPLIT0, d[7]=2.0, d[12]=5 and d[2]=300 reach the
        // 0.78571427 leaf.
        double pred = (d[29] < 0.9970704317092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[33])?0.0F:(d[7] < 1.8055799007415771D?0.0F:(d[12] < 7.0D?(d[2] < 223.5D?(d[12] < 3.0D?0.0F:1.0F):0.78571427F):0.0F))));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
