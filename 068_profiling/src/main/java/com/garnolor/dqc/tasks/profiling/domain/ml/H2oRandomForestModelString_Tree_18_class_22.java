/*
 * Returns 0.0 or 1.0 from a small decision tree: data[30] at or above about 0.00098 gives 0.0;
 * otherwise the result is 1.0 unless data[89], data[9] and data[24] are all below their
 * thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_18_class_22 {

    static final double score0(double[] data) {
        double pred = (data[30] <  0.0009765626164153218
                    ? (data[89] <  0.5
                    ? (data[9] <  96.0
                    ? (data[24] <  0.5000000596046448
                    ? 0.0F
                    : 1.0F)
                    : 1.0F)
                    : 1.0F)
                    : 0.0F);
        return pred;
    }

}
