/*
 * Returns one tree's leaf value from a feature row. An exact equality test on data[6] guards a
 * subtree of numeric and category splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_9 {
    static final double score0(double[] data) {
        // Only data[6] exactly equal to 29.0 gives the positive leaf 0.09566412. Every other
        // value, NaN included, enters the subtree, whose leaves are all negative.
        double pred = data[6] != 29.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[39] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? -0.095658414f : -0.09565245f) : (data[29] < 0.0859375149011612 ? -0.095653705f : -0.095660284f)) : -0.09565979f) : (data[37] < 937.5 ? -0.09565669f : -0.095666274f)) : 0.09566412f;
        return pred;
    }

    /**
     * Holds the same bytes as GRPSPLIT1 of Tree_52_class_19, and is also read for column 31 at
     * offset 4.
     */
    public static final byte[] GRPSPLIT0 = {-1, 92, -23, -34, -1, -5, -23, -9, -8, 127};
}
