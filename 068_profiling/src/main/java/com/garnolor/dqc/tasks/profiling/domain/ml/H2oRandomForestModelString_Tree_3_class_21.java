/*
 * Scores a feature row with a decision tree in which data[30] not below the root threshold, or a
 * data[48] level outside GRPSPLIT0, returns 0.0. Leaves are 0.0, 1.0 or 0.68421054F widened to
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_21 {
    static final double score0(double[] data) {
        // Deeper in the tree, data[2] must be under 390.5 and data[7] under its threshold. Then
        // data[39] of 33.5 or more leads to the data[75], data[76] and data[37] chain, which
        // reaches 0.68421054 when data[74] is below 0.5.
        double pred = data[30] < 0.0009765626164153218 ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                       0.0F :
                       (data[2] < 390.5 ?
                        (data[7] < 1.1689302921295166 ?
                         (data[39] < 33.5 ?
                          (data[39] < 3.5 ?
                           0.0F :
                           (data[29] < 0.5000000596046448 ?
                            0.0F :
                            (data[73] < 0.5 ?
                             0.0F :
                             1.0F))) :
                          (data[75] < 0.5 ?
                           (data[76] < 0.5 ?
                            (data[37] < 146.5 ?
                             (data[74] < 0.5 ?
                              0.68421054F :
                              1.0F) :
                             (data[26] < 0.5000000596046448 ?
                              1.0F :
                              0.0F)) :
                            0.0F) :
                           1.0F)) :
                         0.0F) :
                        0.0F)) :
                      0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 32, 0, 0};
}
