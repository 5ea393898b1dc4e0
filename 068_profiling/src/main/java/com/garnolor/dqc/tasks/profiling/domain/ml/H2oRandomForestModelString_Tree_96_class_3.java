/*
 * Returns 1 when data[95] is at least 0.5; otherwise thresholds on data[25], data[21], data[66]
 * and data[1] choose 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_3 {
    static final double score0(double[] data) {
        double pred = data[95] < 0.5D ? (data[25] < 0.01367187686264515D ? 0.0F : (data[21] < 0.1894531548023224D ? 0.0F : (data[66] < 0.5D ? (data[1] < 886.5D ? 1.0F : 0.0F) : 0.0F))) : 1.0F;
        return pred;
    }
}
