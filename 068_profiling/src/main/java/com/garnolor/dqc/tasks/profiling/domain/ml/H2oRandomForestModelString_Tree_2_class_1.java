/*
 * Scores one row with a fixed decision tree of threshold tests on entries of data, returning 0 or
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_2_class_1 {
  static final double score0(double[] data) {
    // The root threshold is a double literal, so data[42] is compared without float rounding. Rows
    // at or above it, or NaN, are decided by data[52] alone: 1 when it is 0.5 or more.
    double pred = (      (data[ 42] < 99.9160614013671875) ? (      (data[ 29] < 0.0029296879656612873f) ? (          (data[ 52] < 0.5f) ? (      (data[ 27] < 0.9921876192092896f) ? 0.0f : 
                                               (      (data[ 54] < 0.5f) ? (      (data[ 25] < 0.5000000596046448f) ? 0.0f : 
                                                   (      (data[ 77] < 0.5f) ? (      (data[ 55] < 0.5f) ? 0.0f : 
                                                       1.0f) :
         0.0f )) :
         1.0f)) :
            1.0f) :
            0.0f) :
                                    (      (data[ 52] < 0.5f) ? 0.0f : 1.0f));
    return pred;
  }
}
