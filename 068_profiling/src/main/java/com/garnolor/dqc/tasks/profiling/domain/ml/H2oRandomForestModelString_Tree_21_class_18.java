/*
 * Scores one tree over d with one category test on d[48], and returns 0, 0.71428573 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_18 {
    static final double score0(double[] d) {
        // When d[29] ≥ 0.29785 the result is always 0. Example: d[29]=0.1, d[79]=0, d[48] outside
        // the set, d[80]=0, d[39]=100 and d[42]=98 give 0.71428573.
        double pred = (d[29] < 0.2978515923023224D?(d[79] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[48])?(d[80] < 0.5D?(d[39] < 97.5D?0.0F:(d[42] < 97.61904907226562D?0.0F:0.71428573F)):1.0F):1.0F):1.0F):0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{12, 8, 0, 0};
}
