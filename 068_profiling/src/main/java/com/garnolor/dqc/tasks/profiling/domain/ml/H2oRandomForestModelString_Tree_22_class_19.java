/*
 * Returns 0.6 only when data[29] is not below about 0.999 and data[8] equals 8.0 exactly;
 * otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_22_class_19 {
  static final double score0(double[] data) {
    double pred = (data[29] < 0.9990235567092896 ? 0.0f : (data[8] < 7.0f ? 0.0f : (data[8] != 8.0f ? 0.0f : 0.6f)));
    return pred;
  }
}
