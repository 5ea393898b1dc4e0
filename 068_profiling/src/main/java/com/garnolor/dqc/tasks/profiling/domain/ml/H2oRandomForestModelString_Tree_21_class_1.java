/*
 * Scores one tree over d, splitting on d[2] and then on thresholds or a category set on d[47], and
 * returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_1 {
    static final double score0(double[] d) {
        // Example: d[2]=100 and d[53]=1 give 1.0. For d[2] ≥ 4994.5, a 1.0 needs d[47] in
        // GRPSPLIT0 and d[42] ≥ 93.86.
        double pred = (d[2] < 4994.5D?(d[53] < 0.5D?(d[5] < 11.669909477233887D?(d[30] < 0.9921876192092896D?0.0F:(d[43] < 87.27678680419922D?(d[54] < 0.5D?0.0F:1.0F):0.0F)):0.0F):1.0F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47])?0.0F:(d[42] < 93.85964965820312D?0.0F:1.0F)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
