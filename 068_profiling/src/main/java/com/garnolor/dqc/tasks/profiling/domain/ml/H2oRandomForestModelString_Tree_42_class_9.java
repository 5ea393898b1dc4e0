/*
 * Returns 1 only when data[16] < 0.0009765626, data[39] < 3, data[9] is not below 33.5 and
 * data[29] is not below 0.98828137; otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_42_class_9 {
    static final double score0(double[] data) {
        double pred = data[16] < 0.0009765626164153218D?(data[39] < 3.0D?(data[9] < 33.5D?0.0F:(data[29] < 0.98828136920928955D?0.0F:1.0F)):0.0F):0.0F;
        return pred;
    }
}
