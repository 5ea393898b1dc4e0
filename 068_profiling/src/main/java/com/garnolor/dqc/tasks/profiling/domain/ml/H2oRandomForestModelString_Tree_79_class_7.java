/*
 * Returns 0 or 1 from a tree of plain threshold tests on columns 67, 68, 2, 26, 27, 29 and 37. It
 * uses no group tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_79_class_7 {
  static final double score0(double[] data) {
    // Example: data[67]=1 and data[37]=1000 return 1.0. A NaN in data[67] also lands on that
    // second branch.
    double pred = (float) (data[67] < 0.5
      ? (data[68] < 0.5
        ? (data[2] < 669.5
          ? 0.0f
          : (data[26] < 0.5000000596046448
            ? (data[27] < 0.2578125298023224 ? (data[29] < 0.4843750596046448 ? 1.0f : 0.0f) : 0.0f)
            : 0.0f))
        : 1.0f)
      : (data[37] < 5492.5
        ? 1.0f
        : 0.0f));
    return pred;
  }
}
