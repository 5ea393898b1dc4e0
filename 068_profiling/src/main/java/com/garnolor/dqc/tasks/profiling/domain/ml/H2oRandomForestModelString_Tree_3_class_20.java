/*
 * Scores a feature row with a decision tree that splits on data[7] and then on bitset tests of
 * data[48], data[33] (offset 21) and data[31] (offset 16); leaves are 0.0, 0.5 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_20 {
    static final double score0(double[] data) {
        // On the right, 0.5 is returned only when the data[31] level is not in GRPSPLIT2, data[1]
        // is at least 2437 and data[12] lies in [4.5, 5.5).
        double pred = data[7] < 1.116745948791504 ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                       0.0F :
                       (data[6] < 5.5 ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 21, (int) data[33]) ?
                         0.0F :
                         1.0F) :
                        0.0F)) :
                      (!GenModel.bitSetContains(GRPSPLIT2, 16, (int) data[31]) ?
                       (data[1] < 2437.0 ?
                        0.0F :
                        (data[12] < 4.5 ?
                         0.0F :
                         (data[12] < 5.5 ?
                          0.5F :
                          0.0F))) :
                       1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {33, 0, -128, 8};
    public static final byte[] GRPSPLIT2 = {13, -127, -84, 101, -79, 28, 104, 16, 2};
}
