/*
 * Returns a leaf from a fixed numeric tree, with fractional leaves 0.2 and about 0.833 besides 0
 * and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_21 {
  static final double score0(double[] data) {
    // With data[8] equal to 3, only data[12] below 1.5 can give a nonzero value.
    double pred = (data[8] !=  3f ? (data[11] <  3f ? (data[41] <  335f ? (data[73] <  0.5f ? (data[30] <  0.4609375596046448f ? (data[41] <  301.5f ? 0.0f : 0.2f) : 0f) : 1f) : 1f) : 0f) : (data[12] <  1.5f ? (data[86] <  0.5f ? (data[75] <  0.5f ? (data[76] <  0.5f ? 0.8333333f : 0f) : 1f) : 0f) : 0f));
    return pred;
  }
}
