/*
 * Returns 0 or 1 from a fixed numeric decision tree over data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_11 {
  static final double score0(double[] data) {
    // With data[8] equal to 9, data[2] not below 711.5 gives 1 unless data[50] is not below 0.5
    // and data[5] is not below 15.23. Other rows need data[28] near 0.99 and data[89] below 0.5 to
    // reach 1.
    double pred = (data[8] !=  9f ? (data[28] <  0.9902344942092896f ? 0.0f : (data[89] <  0.5f ? (data[2] <  892.5f ? 0.0f : (data[37] <  937.5f ? 0.0f : (data[5] <  29.45309066772461f ? (data[7] <  1.4695122241973877f ? (data[30] <  0.5000000596046448f ? 0.0f : (data[11] <  15.5f ? (data[25] <  0.5000000596046448f ? 1.0f : 0f) : 0f)) : 0f) : 0f))) : 0f)) : (data[2] <  711.5f ? 0.0f : (data[50] <  0.5f ? 1.0f : (data[5] <  15.226545333862305f ? 1.0f : 0f))));
    return pred;
  }
}
