/*
 * Returns 1 only when data[37] is not below 771.5, data[11] is not below 26 and data[5] is below
 * 86.36; otherwise returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_70_class_12 {
    static final double score0(double[] data) {
        double pred = data[37] < 771.5 ? 0.0F : data[11] < 26.0 ? 0.0F : data[5] < 86.3592758178711 ? 1.0F : 0.0F;
        return pred;
    }
}
