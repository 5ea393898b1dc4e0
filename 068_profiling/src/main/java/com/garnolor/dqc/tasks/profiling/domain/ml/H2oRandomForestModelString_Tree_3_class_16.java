/*
 * Scores a feature row with a decision tree whose one categorical split checks the data[47] level
 * index against the GRPSPLIT0 bitset through GenModel.bitSetContains; every leaf is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_16 {
    static final double score0(double[] data) {
        // The first three tests decide directly: data[30] below the root threshold or data[10]
        // other than 1.0 returns 0.0, and data[41] of 5 or more returns 1.0. The (int) cast
        // truncates toward zero, so a NaN category becomes 0.
        double pred = data[30] < 0.8769532442092896 ?
                      0.0F :
                      (data[10] != 1.0 ?
                       0.0F :
                       (data[41] < 5.0 ?
                        (data[9] < 11.5 ?
                         (data[45] < 0.5 ?
                          (data[42] < 99.90164184570312 ?
                           (data[42] < 97.15723419189453 ?
                            (data[38] < 35.5 ?
                             (data[55] < 0.5 ?
                              (data[27] < 0.9829487800598145 ?
                               1.0F :
                               0.0F) :
                              (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                               0.0F :
                               1.0F)) :
                             1.0F) :
                            1.0F) :
                           (data[4] < 2918.0 ?
                            (data[4] < 663.5 ?
                             0.0F :
                             1.0F) :
                            0.0F)) :
                          1.0F) :
                         0.0F) :
                        1.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 0, 2, 0};
}
