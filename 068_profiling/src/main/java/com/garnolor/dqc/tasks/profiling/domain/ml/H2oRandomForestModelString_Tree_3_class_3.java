/*
 * Scores a feature row with a decision tree in which data[95] of 0.5 or more, or NaN, returns 1.0
 * at once; otherwise data[9] chooses between two subtrees. Every leaf is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_3 {
    static final double score0(double[] data) {
        // For data[9] in [38.5, 39.5) with data[5] of at least 29.45, the result is 0.0 without
        // data[2] being read. Only the right subtree tests data[47] against GRPSPLIT0 at offset
        // 39.
        double pred = data[95] < 0.5 ?
                      (data[9] < 39.5 ?
                       (data[5] < 29.45309066772461 ?
                        0.0F :
                        (data[9] < 38.5 ?
                         (data[2] < 558.0 ?
                          1.0F :
                          0.0F) :
                         0.0F)) :
                      (data[6] < 63.5 ?
                       (data[25] < 0.1835937798023224 ?
                        (!GenModel.bitSetContains(GRPSPLIT0, 39, (int) data[47]) ?
                         (data[37] < 781.5 ?
                          (data[11] < 30.5 ?
                           0.0F :
                           (data[11] < 35.5 ?
                            0.0F :
                            1.0F)) :
                          0.0F) :
                         1.0F) :
                        1.0F) :
                       0.0F)) :
                      1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1};
}
