/*
 * Returns 1 only when neither data[29] is below 0.999 nor data[6] is below 24; otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_44_class_9 {
    static final double score0(double[] data) {
        double pred = data[29] < 0.9990235567092896 ? 0.0F : (data[6] < 24.0 ? 0.0F : 1.0F);
        return pred;
    }
}
