/*
 * Scores a feature row with a decision tree split on data[5]. The left side can return 0.8 only
 * after the data[48] bitset test; the right side returns 1.0 for data[6] below 18 before reading
 * data[29], data[30], data[3] and others. Leaves are 0.0, 1.0, 0.8F or 0.03846154F, widened to
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_10 {
    static final double score0(double[] data) {
        // Example: data[5]=30, data[6]=20, data[29]=0.001, data[30]=0.7, data[3]=50, data[2]=600,
        // data[7]=1.0 returns 1.0. On the left, data[5] is tested again at 13.2537.
        double pred = data[5] < 22.339818954467773 ?
                      (data[37] < 235.5 ?
                       (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                        0.0F :
                        (data[5] < 13.253724098205566 ?
                         0.0F :
                         (data[6] < 15.0 ?
                          0.8F :
                          0.0F))) :
                       0.0F) :
                      (data[6] < 18.0 ?
                       1.0F :
                       (data[29] < 0.003906250465661287 ?
                        (data[30] < 0.6289063096046448 ?
                         (data[3] < 229.5 ?
                          (data[23] < 0.5000000596046448 ?
                           0.03846154F :
                           0.0F) :
                          (data[1] < 2658.0 ?
                           (data[23] < 0.5500000715255737 ?
                            1.0F :
                            0.0F) :
                           0.0F)) :
                        (data[3] < 76.5 ?
                         (data[2] < 669.5 ?
                          (data[7] < 1.4695122241973877 ?
                           1.0F :
                           0.0F) :
                          0.0F) :
                         (data[25] < 0.2187500298023224 ?
                          1.0F :
                          0.0F))) :
                        0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
