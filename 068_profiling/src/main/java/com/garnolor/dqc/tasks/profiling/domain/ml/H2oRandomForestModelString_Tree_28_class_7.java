/*
 * Applies a fixed threshold tree in which only one path, the one ending in the data[25] test,
 * yields 1, and every other leaf is 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_28_class_7 {
    static final double score0(double[] data) {
        double pred = (float) (data[16] < 0.0009765626164153218D?(data[23] < 0.9853516817092896D?0.0F:(data[12] < 2.5D?0.0F:(data[25] < 0.02343750186264515D?1.0F:0.0F))):0.0F) + 0.0F;
        return pred;
    }
}
