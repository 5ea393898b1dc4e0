/*
 * Scores a feature row with a decision tree rooted at data[36]. The right side decides only on
 * whether the data[31] level is in GRPSPLIT3 (offset 23). The left side chains bitset tests of
 * data[48], data[33] (offset 65) and data[31] with numeric tests. Every leaf is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_4 {
    static final double score0(double[] data) {
        // data[40] is tested twice: first against 20.5, and deeper against exactly 4.0, where any
        // other value returns 1.0. data[37] under 118.5 is tested again at 36.5.
        double pred = data[36] < 968.5 ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                       (data[37] < 118.5 ?
                        (data[12] < 4.5 ?
                         (!GenModel.bitSetContains(GRPSPLIT1, 65, (int) data[33]) ?
                          (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ?
                           0.0F :
                           (data[40] < 20.5 ?
                            (data[37] < 36.5 ?
                             (data[30] < 0.5000000596046448 ?
                              (data[40] != 4.0 ?
                               1.0F :
                               0.0F) :
                              0.0F) :
                             (data[58] < 0.5 ?
                              0.0F :
                              1.0F)) :
                            1.0F)) :
                          1.0F) :
                         (data[50] < 0.5 ?
                          1.0F :
                          0.0F)) :
                        0.0F) :
                       1.0F) :
                      (!GenModel.bitSetContains(GRPSPLIT3, 23, (int) data[31]) ?
                       0.0F :
                       1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {2, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {1};
    public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT3 = {-123, 0, 0, 0, 0, 0, 1};
}
