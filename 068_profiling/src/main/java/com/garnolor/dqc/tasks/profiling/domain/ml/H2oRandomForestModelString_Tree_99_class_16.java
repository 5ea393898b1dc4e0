/*
 * Evaluates one fixed tree on a feature row and returns 0.0, 1.0 or 0.16666667; four byte sets
 * drive the category splits on d[33], d[47] and d[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_16 {

    static final double score0(double[] d) {
        // GRPSPLIT0 is looked up with offset 1, unlike the offset 0 used for the other sets; d[6]
        // != 4.0 is an equality split, and it is also true for NaN.
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) d[33])) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) ? (d[29] < 0.0625000074505806f) ? (d[1] < 665.5f) ? (d[6] < 17.5f) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47])) ? 0.0f : (d[41] < 20.0f) ? (d[41] < 4.0f) ? (d[6] != 4.0f) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[32])) ? 0.0f : 1.0f : 1.0f : 1.0f : 0.0f : (d[55] < 0.5f) ? 0.0f : (d[43] < 92.85714721679688f) ? 0.0f : 0.16666667f : 0.0f : 1.0f : 1.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {-35, 30, 0, 0, 0, 0, 0, 0, 0, 4};
    public static final byte[] GRPSPLIT1 = {-64, 0, 8, 0};
    public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT3 = {1, 0, 0, 0};
}
