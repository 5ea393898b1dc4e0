/*
 * Computes one tree's output for a feature row: 0.0, 1.0 or a fraction such as 0.875; GRPSPLIT0,
 * GRPSPLIT1 and GRPSPLIT2 are the category sets tested on d[45], d[48] and d[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_15 {

    static final double score0(double[] d) {
        // If d[72] is 0.5 or more, or NaN, the result is 0.875.
        double pred = (d[72] < 0.5f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[45])) ? (d[71] < 0.5f) ? (d[22] < 0.010630935430526733f) ? (d[27] < 0.01562500186264515f) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[48])) ? 0.0f : (d[2] < 714.5f) ? 0.0f : (d[65] < 0.5f) ? (d[11] < 6.5f) ? 0.0f : 1.0f : 0.0f : 0.0f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[49])) ? 0.0f : 1.0f : (d[10] < 1.5f) ? 0.0f : 0.85714287f : 1.0f : 0.875f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {64, 32, 0, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = {2, 0, 0, 0};
}
