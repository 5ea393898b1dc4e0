/*
 * Returns a leaf from a fixed numeric tree; data[8] equal to 9 reduces to one test on data[2],
 * giving 0.625 below 711.5 and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_1 {
  static final double score0(double[] data) {
    double pred = (data[8] !=  9f ? (data[42] <  99.91606140136719f ? (data[28] <  0.0683593824505806f ? 0.0f : (data[27] <  0.9882813692092896f ? 0.0f : (data[53] <  0.5f ? 0.0f : 1f))) : (data[6] <  7.5f ? 0.0f : (data[0] <  4305.5f ? 0.0f : 1f))) : (data[2] <  711.5f ? 0.625f : 0f));
    return pred;
  }
}
