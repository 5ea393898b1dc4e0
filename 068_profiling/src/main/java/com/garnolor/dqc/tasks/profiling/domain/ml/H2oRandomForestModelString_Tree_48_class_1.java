/*
 * Scores a tiny decision tree. Data[27] below its 0.99902 cut gives 0.0; otherwise the result is
 * 1.0 unless both data[53] and data[54] are below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_48_class_1 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896) ?
        0.0f:
        ((data[53] < 0.5) ?
          ((data[54] < 0.5) ?
            0.0f:
            1.0f):
          1.0f);
    return pred;
  }
}
