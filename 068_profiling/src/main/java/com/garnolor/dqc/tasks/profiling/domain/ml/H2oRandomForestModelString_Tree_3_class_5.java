/*
 * Scores a feature row with a decision tree in which data[7] picks the branch and each branch
 * first tests the data[48] level against its own bitset. The right branch then splits on data[16].
 * Every leaf is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_5 {
    static final double score0(double[] data) {
        // data[16] is tested twice: values in [0.0078, 0.0151) go to the data[37] test, and larger
        // values return 0.0.
        double pred = data[7] < 0.5009701251983643 ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                       0.0F :
                       1.0F) :
                      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ?
                       0.0F :
                       (data[16] < 0.007812500931322575 ?
                        (data[8] < 9.5 ?
                         0.0F :
                         (data[28] < 0.2890625298023224 ?
                          (data[63] < 0.5 ?
                           0.0F :
                           1.0F) :
                          0.0F)) :
                        (data[16] < 0.015123029239475727 ?
                         (data[37] < 579.0 ?
                          0.0F :
                          1.0F) :
                         0.0F)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {16, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
