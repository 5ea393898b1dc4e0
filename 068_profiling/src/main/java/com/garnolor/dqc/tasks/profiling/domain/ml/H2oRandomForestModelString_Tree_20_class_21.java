/*
 * Scores one tree over d, splitting first on d[4] and then on category sets from d[32] and d[48],
 * and returns 0, 0.5 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_21 {
    static final double score0(double[] d) {
        // Example: d[4]=100, d[32] not in GRPSPLIT0, d[39]=30 and d[71]=1 reach the 0.5 leaf.
        double pred = (d[4] < 569.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[32])?(d[39] < 21.5D?0.0F:(d[71] < 0.5D?0.0F:0.5F)):1.0F):(d[39] < 41.0D?0.0F:(d[29] < 0.4296875596046448D?0.0F:(d[1] < 2104.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[48])?0.0F:1.0F):0.0F))));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 64, 0, 16};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
