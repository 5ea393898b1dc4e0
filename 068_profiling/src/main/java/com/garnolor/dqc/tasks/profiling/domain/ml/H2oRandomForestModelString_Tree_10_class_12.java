/*
 * Returns 0.9130435 only for data[39] < 1.5, 39 <= data[6] < 53.5, data[7] < 1.4924736 and
 * data[11] not below 23, and otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_12 {
  static final double score0(double[] data) {
    double pred = (double)(data[39] < 1.5 ?(data[6] < 39.0 ? 0.0f :(data[7] < 1.4924736022949219 ?(data[6] < 53.5 ?(data[11] < 23.0 ? 0.0f : 0.9130435f) : 0.0f) : 0.0f)) : 0.0f);
    return pred;
  }
}
