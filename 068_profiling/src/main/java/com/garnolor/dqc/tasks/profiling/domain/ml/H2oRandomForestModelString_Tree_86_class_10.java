/*
 * Returns 0 or 1 from a fixed numeric decision tree over data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_10 {
  static final double score0(double[] data) {
    // When data[8] equals 10 the result is just whether data[2] is below 279.5; otherwise data[6]
    // below 37 needs data[28] of about 0.99 or more to reach 1.
    double pred = (data[8] !=  10f ? (data[6] <  37f ? (data[28] <  0.9902344942092896f ? 0.0f : (data[1] <  554.5f ? (data[30] <  0.7421876192092896f ? 0.0f : (data[16] <  0.0625000074505806f ? (data[23] <  0.3250000476837158f ? 0.0f : 1.0f) : 0f)) : 0f)) : (data[6] <  40.5f ? (data[2] <  279f ? (data[25] <  0.1171875149011612f ? 1.0f : 0f) : 0f) : 0f)) : (data[2] <  279.5f ? 1.0f : 0f));
    return pred;
  }
}
