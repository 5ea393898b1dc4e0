/*
 * Returns 0 or 1 from a fixed numeric tree; data[28] not below about 0.00098 gives 0, and 1 also
 * needs data[37] not below 859.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_85_class_9 {
  static final double score0(double[] data) {
    double pred = (data[28] <  0.0009765626164153218f ? (data[37] <  859.5f ? 0.0f : (data[4] <  3273.5f ? (data[64] <  0.5f ? (data[12] <  6.5f ? 0.0f : 1.0f) : 0f) : 0f)) : 0f);
    return pred;
  }
}
