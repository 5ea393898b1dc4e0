/*
 * Returns 1 only when data[30] is at least about 0.999, data[9] is at least 17.5, and data[51],
 * data[16] and data[23] each fall below their thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_5 {
    static final double score0(double[] data) {
        double pred = data[30] < 0.9990235567092896D ? 0.0F : (data[9] < 17.5D ? 0.0F : (data[51] < 0.5D ? (data[16] < 0.0468750037252903D ? (data[23] < 0.5000000596046448D ? 1.0F : 0.0F) : 0.0F) : 0.0F));
        return pred;
    }
}
