/*
 * Returns 1 when data[24] is at least 0.7441407442092896 or NaN, else 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_29_class_22 {
    static final double score0(double[] data) {
        double pred = (float) (data[24] < 0.7441407442092896D?0.0F:1.0F) + 0.0F;
        return pred;
    }
}
