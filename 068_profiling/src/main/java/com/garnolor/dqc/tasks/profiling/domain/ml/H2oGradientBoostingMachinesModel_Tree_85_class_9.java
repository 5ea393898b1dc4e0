/*
 * Walks a fixed decision tree of numeric and exact-code tests and returns the leaf as a double;
 * indices up to 71 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_85_class_9 {
  static final double score0(double[] data) {
    // Only data[6] exactly 29.0 returns 0.095652424, and a NaN counts as different and goes left.
    // Example: data[10]=2 with data[37]=1000 returns -0.095652685.
    double pred = (data[6] != 29.0
        ? (data[10] != 2.0
            ? (data[71] < 0.5
                ? (data[41] < 25.5
                    ? (data[43] < 99.77679443359375
                        ? -0.09565228F
                        : -0.09565223F)
                    : (data[37] < 157.5
                        ? -0.095652334F
                        : -0.09565228F))
                : (data[41] < 21.5
                    ? -0.09565273F
                    : (data[1] < 234.5
                        ? -0.09565223F
                        : -0.09565219F)))
            : (data[37] < 937.5
                ? -0.0956524F
                : -0.095652685F))
        : 0.095652424F);
    return pred;
  }
}
