/*
 * Scores a feature row with a decision tree split on data[10] at 2.5; every leaf is 0.0 or 1.0,
 * and the only categorical test checks the data[48] level against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_0 {
    static final double score0(double[] data) {
        // On the right, data[21] of 0.5 or more returns 0.0. Example: data[10]=3, data[21]=0.2,
        // data[29]=0.5 returns 1.0.
        double pred = data[10] < 2.5 ?
                      (data[17] < 3.626390025601722e-05 ?
                       (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                        (data[9] < 93.5 ?
                         0.0F :
                         (data[29] < 0.0937500074505806 ?
                          0.0F :
                          1.0F)) :
                        1.0F) :
                       1.0F) :
                      (data[21] < 0.5000000596046448 ?
                       (data[29] < 0.003906250465661287 ?
                        (data[37] < 547.5 ?
                         (data[1] < 309.5 ?
                          1.0F :
                          0.0F) :
                         1.0F) :
                        1.0F) :
                       0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {32, 0, 1, 0};
}
