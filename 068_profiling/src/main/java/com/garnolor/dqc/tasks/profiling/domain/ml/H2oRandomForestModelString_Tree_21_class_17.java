/*
 * Scores one tree over d, splitting on d[2] and then on thresholds or category sets from d[47],
 * and returns 0, 0.5 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_17 {
    static final double score0(double[] d) {
        // Example: d[2]=100, d[42]=100 and d[39]=5 reach the 0.5 leaf. When d[2] ≥ 865.5, only
        // membership of d[47] in GRPSPLIT1 decides the result.
        double pred = (d[2] < 865.5D?(d[42] < 99.91606140136719D?(d[37] < 703.5D?(d[9] < 11.5D?0.0F:(d[6] < 17.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47])?0.0F:(d[37] < 124.0D?(d[28] < 0.5250000357627869D?0.0F:1.0F):0.0F)):0.0F)):(d[77] < 0.5D?0.0F:1.0F)):(d[39] < 11.5D?0.5F:0.0F)):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47])?0.0F:1.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{6, 64, 4, 0};
}
