/*
 * Returns 1.0 only when data[28] is at least 0.96533 and data[24] is at least 0.70703, with NaN
 * passing both tests; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_49_class_22 {
  static final double score0(double[] data) {
    double pred = (data[28] < 0.9653321504592896 ? 0.0f : (data[24] < 0.7070313692092896 ? 0.0f : 1.0f));
    return pred;
  }
}
