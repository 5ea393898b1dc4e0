/*
 * Reduces a feature row to 0.0 or 1.0 with one fixed tree; GRPSPLIT0 is the category set tested on
 * d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_17 {

    static final double score0(double[] d) {
        // In the second subtree, a d[7] of 1.4976918697357178 or more gives 0.0.
        double pred = (d[25] < 0.9931641817092896f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) ? (d[1] < 111.5f) ? (d[42] < 99.90406799316406f) ? 0.0f : 1.0f : 0.0f : 1.0f : (d[7] < 1.4976918697357178f) ? (d[4] < 3215.0f) ? (d[28] < 0.5000000596046448f) ? 0.0f : 1.0f : 1.0f : 0.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {18, 8, 0, 0};
}
