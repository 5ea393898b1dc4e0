/*
 * Evaluates one fixed tree on a feature row and returns 0.0 or 1.0; d[47] and d[35] are checked
 * for membership in GRPSPLIT0 and GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_10 {

    static final double score0(double[] d) {
        // Any d[37] of 283.5 or more, or NaN, returns 0.0 at once.
        double pred = (d[37] < 283.5f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) ? (d[41] < 5.0f) ? (d[28] < 0.9882813692092896f) ? 0.0f : (d[25] < 0.0234375037252903f) ? (d[27] < 0.9531251192092896f) ? 0.0f : (d[30] < 0.27500003576278687f) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[35])) ? 0.0f : 1.0f : 0.0f : 0.0f : 1.0f : 0.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
