/*
 * Computes one decision tree's output from numeric tests only; data[8] == 13.0 routes to a single
 * split on data[6] at 17.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_87_class_6 {
  static final double score0(double[] data) {
    // Example: data[8] = 13.0 and data[6] = 20.0 give about 0.0921.
    double pred =      (data[8] != 13.0
        ? (data[9] < 47.5
          ? (data[21] < 0.7226563692092896
            ? (data[9] < 39.5
              ? (data[10] != 2.0
                ? -0.09565239f
                : -0.0956525f)
              : -0.095657185f)
            : 0.095656194f)
          : (data[24] < 0.005859375931322575
            ? -0.09068097f
            : -0.09565218f))
        : (data[6] < 17.0
          ? -0.09565247f
          : 0.09207499f));
    return pred;
  }
}
