/*
 * Returns 0 or 1 from a fixed numeric decision tree over data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_3 {
  static final double score0(double[] data) {
    // data[8] equal to 12 gives 1 when data[2] is below 767; other rows with data[6] not below 31
    // go to tests on data[10], data[22], data[50] and data[30].
    double pred = (data[8] !=  12f ? (data[6] <  31f ? (data[28] <  0.9218751192092896f ? 0.0f : (data[10] <  1.5f ? (data[9] <  22.5f ? 0.0f : (data[95] <  0.5f ? 0.0f : 1.0f)) : 1f)) : (data[10] !=  1f ? (data[22] <  0.005068236030638218f ? (data[50] <  0.5f ? 1.0f : 0f) : 0f) : (data[30] <  0.8984376192092896f ? 0.0f : 1.0f))) : (data[2] <  767f ? 1.0f : 0f));
    return pred;
  }
}
