/*
 * Scores a feature row against one fixed tree of threshold, equality and category-set tests.
 * score0 keeps no state between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_19 {
    static final double score0(double[] data) {
        // Any column-49 code in GRPSPLIT0 (offset 33) returns 0.095678195 at once. All other rows
        // reach the data[10] != 2.0 test, and a NaN there counts as not equal.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[39] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[31]) ? -0.09565836f : -0.09565245f) : (data[29] < 0.0859375149011612 ? -0.0956537f : -0.09566029f)) : -0.09565978f) : (data[37] < 937.5 ? -0.09565669f : -0.095666274f)) : 0.095678195f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1};
    public static final byte[] GRPSPLIT1 = {-1, 92, -23, -34, -1, -5, -23, -9, -8, 127};
}
