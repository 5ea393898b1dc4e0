/*
 * Returns 1.0 only when data[7] is not below 3.3189, data[10] is below 2.5 and data[25] is below
 * its threshold; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_3_class_9 {
    static final double score0(double[] data) {
        double pred = data[7] < 3.31892728805542 ?
                      0.0F :
                      (data[10] < 2.5 ?
                       (data[25] < 0.009765625931322575 ?
                        1.0F :
                        0.0F) :
                       0.0F);
        return pred;
    }
}
