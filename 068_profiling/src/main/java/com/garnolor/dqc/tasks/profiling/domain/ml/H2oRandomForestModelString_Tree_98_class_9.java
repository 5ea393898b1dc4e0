/*
 * Routes one feature row through a single fixed decision tree and returns the 0.0 or 1.0 leaf it
 * reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_9 {

    static final double score0(double[] d) {
        // A NaN fails every less-than test and takes the else branch, and a NaN in d[49] casts to
        // 0 before the set lookup.
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) ? 0.0f : (d[21] < 0.1035156399011612f) ? (d[25] < 0.003906250465661287f) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[44])) ? 0.0f : (d[82] < 0.5f) ? (d[28] < 0.0312500037252903f) ? (d[76] < 0.5f) ? (d[2] < 714.5f) ? 0.0f : (d[1] < 2127.0f) ? (d[7] < 2.6718406677246094f) ? 0.0f : 1.0f : 0.0f : 0.0f : 0.0f : 0.0f : 0.0f : 0.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
