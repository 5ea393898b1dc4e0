/*
 * Returns 1.0 only when data[21] is not below its threshold and data[10] is below 1.5; otherwise
 * it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_3_class_6 {
    static final double score0(double[] data) {
        double pred = data[21] < 0.8857423067092896 ?
                      0.0F :
                      (data[10] < 1.5 ?
                       1.0F :
                       0.0F);
        return pred;
    }
}
