/*
 * Scores one row with a fixed decision tree. Nested threshold and equality tests on fields of data
 * pick one of seven float leaf values, and the chosen leaf is returned widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_63_class_14 {
    static final double score0(double[] data) {
        // Example: when data[8] equals 7.0, no other field is read and the result is 0.009879491.
        // A NaN in data[76] fails the < test, so that row yields 0.09573197.
        return  (data[8] != 7.0
            ? (data[76] < 0.5
                ? (data[41] < 59.0
                    ? (data[39] < 41.5
                        ? (data[39] < 12.5
                            ? -0.09627556F
                            : 0.033369683F)
                        : (data[41] < 10.5
                            ? -0.09608338F
                            : 0.004355266F))
                    : 0.031099085F)
                : 0.09573197F)
            : 0.009879491F);
    }
}
