/*
 * Returns 1 if data[52] is not below 0.5. Otherwise 1 comes only from data[37] under 4995 with
 * data[2] and data[54] past their thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_45_class_1 {
    static final double score0(double[] data) {
        double pred =  data[37] < 4995.0
                ? (data[52] < 0.5 ? (data[2] < 446.5 ? 0.0F : (data[54] < 0.5 ? 0.0F : 1.0F)) : 1.0F)
                : (data[52] < 0.5 ? 0.0F : 1.0F);
        return pred;
    }
}
