/*
 * Returns 1 only when data[8] equals 8, data[27] is not below about 0.413 and data[30] is below
 * about 0.402; else 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_19 {
  static final double score0(double[] data) {
    double pred = (data[8] !=  8f ? 0.0f : (data[27] <  0.4130859971046448f ? 0.0f : (data[30] <  0.4023438096046448f ? 1.0f : 0f)));
    return pred;
  }
}
