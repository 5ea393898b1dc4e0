/*
 * Returns 1 only when data[16] and data[25] are below their cuts, data[11] is at least 17 and
 * data[12] is at least 7.5; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_28_class_9 {
    static final double score0(double[] data) {
        double pred = (float) (data[16] < 0.0009765626164153218D?(data[11] < 17.0D?0.0F:(data[12] < 7.5D?0.0F:(data[25] < 0.02343750186264515D?1.0F:0.0F))):0.0F) + 0.0F;
        return pred;
    }
}
