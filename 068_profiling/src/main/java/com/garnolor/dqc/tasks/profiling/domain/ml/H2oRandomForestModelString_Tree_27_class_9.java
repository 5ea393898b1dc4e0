/*
 * Tree of thresholds with no categorical splits. It returns 1.0 only when data[4], data[5] and
 * data[7] are not below their thresholds and data[9] is below 77.5; every other row gets 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

 class H2oRandomForestModelString_Tree_27_class_9 {
  static final double score0(double[] data) {
    double pred = (data[  4] < 569.5f) ? 0.0f : ((data[  5] < 26.785614f) ? 0.0f : ((data[  9] < 77.5f) ? ((data[  7] < 2.1708705f) ? 0.0f : 1.0f) : 0.0f));
    return pred;
  }

}
