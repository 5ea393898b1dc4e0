/*
 * Scores a feature row with a decision tree split on data[36]. The right side returns 1.0 only for
 * a data[31] level in GRPSPLIT2 (offset 26). The left side returns 1.0 only when data[48] is in
 * GRPSPLIT0, data[37] and data[43] are below their thresholds, and data[32] is in GRPSPLIT1
 * (offset 23).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_8 {
    static final double score0(double[] data) {
        double pred = data[36] < 484.5 ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                       0.0F :
                       (data[37] < 40.5 ?
                        (data[43] < 88.3370590209961 ?
                         (!GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[32]) ?
                          0.0F :
                          1.0F) :
                         0.0F) :
                        0.0F)) :
                      (!GenModel.bitSetContains(GRPSPLIT2, 26, (int) data[31]) ?
                       0.0F :
                       1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0, 0, 0, 0, 60};
    public static final byte[] GRPSPLIT2 = {3, 0, 6, 0, 0, 0, 40};
}
