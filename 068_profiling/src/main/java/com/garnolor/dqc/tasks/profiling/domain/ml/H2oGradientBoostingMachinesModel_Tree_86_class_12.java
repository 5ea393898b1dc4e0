/*
 * Walks a fixed decision tree of numeric thresholds and exact-code tests and returns the leaf as a
 * double; indices up to 71 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_86_class_12 {
  static final double score0(double[] data) {
    // Only data[6] exactly 39.0 reaches the right branch, where data[2]=1000 returns 0.09565235
    // and data[2]=500 returns 0.015249897.
    double pred = (data[6] != 39.0
        ? (data[10] != 2.0
            ? (data[71] < 0.5
                ? (data[5] < 82.80264282226562
                    ? (data[41] < 15.5
                        ? -0.09565225F
                        : -0.095652305F)
                    : -0.09565224F)
                : (data[41] < 21.5
                    ? -0.09565269F
                    : (data[1] < 234.5
                        ? -0.09565223F
                        : -0.09565219F)))
            : (data[37] < 937.5
                ? -0.09565239F
                : -0.09565264F))
        : (data[2] < 920.5 ? 0.015249897F : 0.09565235F));
    return pred;
  }
}
