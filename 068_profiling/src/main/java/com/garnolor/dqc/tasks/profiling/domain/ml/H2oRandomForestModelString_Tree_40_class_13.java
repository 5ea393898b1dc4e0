/*
 * Returns 0.75 only when data[5] is not below 16.1157, data[37] is below 937.5 and data[16] is not
 * below its threshold; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_40_class_13 {
    static final double score0(double[] data) {
        double pred = data[5] < 16.115703582763672 ?
                      0.0F :
                      (data[37] < 937.5 ?
                       (data[16] < 0.0390625037252903 ?
                        0.0F :
                        0.75F) :
                       0.0F);
        return pred;
    }
}
