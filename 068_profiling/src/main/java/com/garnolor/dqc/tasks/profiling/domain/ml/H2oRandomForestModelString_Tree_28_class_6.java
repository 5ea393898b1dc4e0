/*
 * Walks a fixed tree of threshold tests on data[16], data[23], data[12], data[24] and data[66],
 * ending at a leaf of 0, 1/6 or 1 that is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_28_class_6 {
    static final double score0(double[] data) {
        double pred = (float) (data[16] < 0.0009765626164153218D?(data[23] < 0.9853516817092896D?0.0F:(data[12] < 1.5D?(data[24] < 0.5000000596046448D?(data[66] < 0.5D?0.16666667F:1.0F):0.0F):0.0F)):0.0F) + 0.0F;
        return pred;
    }
}
