/*
 * Returns 1.0 only when data[5] lies in [38.3447, 55.3985), data[37] is not below 693.5 and
 * data[67] is below 0.5; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_40_class_12 {
    static final double score0(double[] data) {
        double pred = data[5] < 38.34468078613281 ?
                      0.0F :
                      (data[37] < 693.5 ?
                       0.0F :
                       (data[67] < 0.5 ?
                        (data[5] < 55.398475646972656 ?
                         1.0F :
                         0.0F) :
                        0.0F));
        return pred;
    }
}
