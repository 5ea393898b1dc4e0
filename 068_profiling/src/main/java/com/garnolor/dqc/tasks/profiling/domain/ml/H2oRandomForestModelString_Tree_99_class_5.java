/*
 * One fixed tree turns a feature row into 0.0 or 1.0; GRPSPLIT0 and GRPSPLIT1 are the category
 * sets for d[48] and d[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_5 {

    static final double score0(double[] d) {
        // A d[61] of 0.5 or more returns 1.0 at once.
        double pred = (d[61] < 0.5f) ? (d[25] < 0.0019531252328306437f) ? (d[41] < 5.0f) ? (d[62] < 0.5f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ? (d[63] < 0.5f) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[32])) ? 0.0f : (d[64] < 0.5f) ? 0.0f : 1.0f : 1.0f : 1.0f : 1.0f : 0.0f : 0.0f : 1.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {16, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
