/*
 * Returns 0.96153843 when data[30] and data[11] are both not below their thresholds, otherwise 0;
 * a NaN passes both tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_31_class_12 {
  static final double score0(double[] data) {
    double pred = (data[30] < 0.5468750596046448f
 ? 0 /* 0 */ : (data[11] < 33.0f
 ? 0 /* 0 */ : 0.96153843f));
    return pred;
  }
}
