/*
 * Returns 1 when data[8] is not below 32.5 and data[11] is below 37, else 0; a NaN data[8] counts
 * as not below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_12 {
  static final double score0(double[] data) {
    double pred = (data[8] <  32.5f ? 0.0f : (data[11] <  37f ? 1.0f : 0f));
    return pred;
  }
}
