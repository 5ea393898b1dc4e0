/*
 * Returns 0 for data[37] under 771.5 and for data[12] not below 1.5. The remaining rows go through
 * data[25], data[26], data[30], data[37] again, data[11] and data[5] to a 0 or 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_45_class_12 {
    static final double score0(double[] data) {
        double pred = data[37] < 771.5
                ? 0.0F : (data[12] < 1.5
                ? (data[25] < 0.005859375931322575
                ? (data[26] < 0.5000000596046448 ? 0.0F : (data[30] < 0.6250000596046448
                ? (data[37] < 966.5 ? (data[30] < 0.6144000291824341 ? (data[11] < 30.5 ? 0.0F : 1.0F) : 0.0F) : 1.0F)
                : (data[5] < 29.45309066772461 ? 0.0F : 1.0F)))
                : 0.0F)
                : 0.0F);
        return pred;
    }
}
