/*
 * Scores a small decision tree. It returns 1.0 only when data[27] is below 0.87256, data[2] is not
 * below 306.5 and data[88] is not below 0.5; every other row gets 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_48_class_19 {
  static final double score0(double[] data) {
    // Any call that reaches data[88] needs an array of at least 89 values.
    double pred = (data[27] < 0.8725587129592896) ?
        ((data[2] < 306.5) ?
          0.0f:
          ((data[88] < 0.5) ?
            0.0f:
            1.0f)):
        0.0f;
    return pred;
  }
}
