/*
 * Returns 1.0 only for a data[26] of at least 0.9902344942092896 with data[8] from 33 up to but
 * not including 36.5; otherwise returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_87_class_12 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.9902344942092896 ? 0.0F : (data[8] < 33.0F ? 0.0F : (data[8] < 36.5F ? 1.0F : 0.0F)));
    return pred;
  }
}
