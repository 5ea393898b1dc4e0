/*
 * Scores a feature row with a decision tree that mixes numeric thresholds with three categorical
 * bitset tests through GenModel.bitSetContains. The root on data[30] splits into two subtrees: the
 * left one checks data[31] and data[47] against GRPSPLIT0 and GRPSPLIT1, and the right one checks
 * data[48] against GRPSPLIT2. Leaves return 0.0, 1.0 or 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_17 {
    static final double score0(double[] data) {
        // When data[10] is 0.5 or more, any failed test on the long chain from data[25] down ends
        // at 0.0, so 1.0 needs every condition to hold. Example: data[30]=0.5, data[10]=0.2,
        // data[7]=0.3 returns 1.0.
        double pred = data[30] < 0.9980469942092896 ?
                      (data[10] < 0.5 ?
                       (data[7] < 0.48009639978408813 ?
                        1.0F :
                        0.0F) :
                       (data[25] < 0.003906250465661287 ?
                        (data[71] < 0.5 ?
                         (data[12] < 1.5 ?
                          (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ?
                           0.0F :
                           (data[26] < 0.10000000894069672 ?
                            (data[29] < 0.5000000596046448 ?
                             (data[55] < 0.5 ?
                              (data[42] < 91.71052551269531 ?
                               (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                                0.0F :
                                1.0F) :
                               0.0F) :
                              0.0F) :
                             0.0F) :
                            0.0F)) :
                          0.0F) :
                         0.0F) :
                        0.0F)) :
                      (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ?
                       0.0F :
                       (data[12] < 1.5 ?
                        (data[25] < 0.5000000596046448 ?
                         (data[54] < 0.5 ?
                          (data[55] < 0.5 ?
                           (data[23] < 0.5000000596046448 ?
                            (data[42] < 93.85964965820312 ?
                             0.0F :
                             (data[8] < 7.0 ?
                              0.0F :
                              0.5F)) :
                            0.0F) :
                           0.0F) :
                          0.0F) :
                         1.0F) :
                        0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = {1, 1, 0, 0};
}
