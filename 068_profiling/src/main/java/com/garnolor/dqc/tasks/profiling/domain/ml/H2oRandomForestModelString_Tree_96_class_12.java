/*
 * Returns 1 when data[30] is at least about 0.547 and data[8] is at least 33, else 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_12 {
    static final double score0(double[] data) {
        double pred = data[30] < 0.5468750596046448D ? 0.0F : (data[8] < 33.0D ? 0.0F : 1.0F);
        return pred;
    }
}
