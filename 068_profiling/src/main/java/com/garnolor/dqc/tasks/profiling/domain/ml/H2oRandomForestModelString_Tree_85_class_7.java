/*
 * Returns 0 or 1 from a fixed numeric decision tree over data, with no categorical splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_85_class_7 {
  static final double score0(double[] data) {
    // data[28] below about 0.99 gives 0; past that, data[71] not below 0.5 gives 1.
    double pred = (data[28] <  0.9902344942092896f ? 0.0f : (data[71] <  0.5f ? (data[7] <  1.5342210531234741f ? (data[30] <  0.02343750186264515f ? (data[4] <  944.5f ? (data[8] <  15.5f ? (data[8] <  8f ? 1.0f : 0f) : 0f) : 0f) : 0f) : (data[67] <  0.5f ? (data[8] <  15.5f ? (data[8] <  10.5f ? 1.0f : 0f) : 0f) : 1f)) : 1f));
    return pred;
  }
}
