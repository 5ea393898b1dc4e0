/*
 * Scores a row by walking a fixed decision tree of numeric thresholds and returns the leaf as a
 * double; only indices up to 39 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_85_class_4 {
  static final double score0(double[] data) {
    // Example: data[36]=500, data[6]=5, data[12]=2 and data[39]=20 passes 25.5 but not 17.5, so it
    // returns 0.07122112.
    double pred = (data[36] < 968.5
        ? (data[6] < 3.0
            ? 0.053774536F
            : (data[12] < 4.5
                ? (data[39] < 25.5
                    ? (data[39] < 17.5
                        ? -0.09247555F
                        : 0.07122112F)
                    : (data[39] < 41.5
                        ? -0.09565453F
                        : -0.095653325F))
                : (data[6] < 11.0
                    ? 0.088564485F
                    : (data[28] < 0.0546875074505806
                        ? -0.09565218F
                        : -0.095653355F))))
        : 0.046218008F);
    return pred;
  }
}
