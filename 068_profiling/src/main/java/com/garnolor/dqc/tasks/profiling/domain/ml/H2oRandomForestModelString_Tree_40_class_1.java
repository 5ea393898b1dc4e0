/*
 * Scores a row with a decision tree: data[5] not below 11.6699, NaN included, returns 0.0, and
 * data[52] of 0.5 or more returns 1.0. Otherwise 1.0 requires data[11], data[27], the data[47]
 * bitset test and data[1] all to take their non-zero side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_1 {
    static final double score0(double[] data) {
        double pred = data[5] < 11.669909477233887 ?
                      (data[52] < 0.5 ?
                       (data[11] < 5.5 ?
                        0.0F :
                        (data[27] < 0.9335938692092896 ?
                         0.0F :
                         (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                          0.0F :
                          (data[1] < 330.0 ?
                           0.0F :
                           1.0F)))) :
                      1.0F) :
                      0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
