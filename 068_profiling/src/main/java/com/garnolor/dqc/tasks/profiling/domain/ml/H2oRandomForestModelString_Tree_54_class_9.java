package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Returns 0.4090909 only when data[37] is not below 810.5 and data[29] is not below about 0.998;
 * otherwise it returns 0.0.
 */
class H2oRandomForestModelString_Tree_54_class_9 {
  static final double score0(double[] data) {
    double pred = (data[37] < 810.5f)?0.0 : (data[29] < 0.9980469942092896f)?0.0 : 0.4090909f;;
    return pred;
  }
}
