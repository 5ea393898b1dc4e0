/*
 * Scores a small decision tree. It returns 1.0 only when data[27] is not below 0.99902, data[25]
 * is below 0.00488, data[4] is below 3215, and at least one of data[63] or data[64] is not below
 * 0.5; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_48_class_5 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896) ?
        0.0f:
        ((data[25] < 0.004882812965661287) ?
          ((data[4] < 3215.0) ?
            ((data[63] < 0.5) ?
              ((data[64] < 0.5) ?
                0.0f:
                1.0f):
              1.0f):
            0.0f):
          0.0f);
    return pred;
  }
}
