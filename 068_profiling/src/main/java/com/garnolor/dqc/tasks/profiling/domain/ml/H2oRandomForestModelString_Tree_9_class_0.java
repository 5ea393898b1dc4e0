/*
 * Evaluates one decision tree over a numeric feature row. score0 splits first on data[16]. It then
 * tests bitset membership of truncated level codes in data[45] and data[49], and compares
 * data[10], data[7], data[50], data[4] and data[25] against thresholds. The three GRPSPLIT arrays
 * are the lookup tables for those membership tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_0 {
    static final double score0(double[] data) {
        // Example: data[16]=0.05, data[45] in GRPSPLIT0, data[10]=3, data[7]=3.0, data[50]=0,
        // data[4]=100 and data[25]=0 reach the 0.16666667F leaf, which widens to double on return.
        double pred = (   (data[16] < 0.0781250074505806)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))
                ? 0.0F
                : (   (data[10] < 1.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]))
                ? 0.0F
                : 1.0F )
                : (   (data[7] < 2.6927146911621094)
                ? 0.0F
                 :(   (data[50] < 0.5)
                ? (   (data[4] < 426.5)
                ? (   (data[25] < 0.5000000596046448)
                ? 0.16666667F
                : 0.0F )
                : 1.0F )
                : 1.0F ))))
                : (   (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]))
                ? 0.0F
                : 1.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[] {0, 0, 5, 0};
    public static final byte[] GRPSPLIT2 = new byte[] {16, 0, 0, 0};
}
