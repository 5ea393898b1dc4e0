package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Tree 24 for class 5; only columns 62, 63 and 64 decide the result.
 */
class H2oRandomForestModelString_Tree_24_class_5 {
  static final double score0(double[] data) {
    // The result is 1.0 when any of data[63], data[62] or data[64] reaches 0.5.
    double pred = (data[63] < 0.5 /* not isnan */ ?
        (data[62] < 0.5 /* not isnan */ ? (data[64] < 0.5 /* not isnan */ ? 0.0f : 1.0f) : 1.0f) : 1.0f);
    return pred;
  }
}
