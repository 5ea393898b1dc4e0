/*
 * Returns 0 or 1 from a fixed numeric tree; data[8]=50 with data[24]=0.7 gives 1, since 0.7 is not
 * below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_22 {
  static final double score0(double[] data) {
    double pred = (data[8] <  39.5f ? (data[6] <  45f ? (data[20] <  0.5839844346046448f ? 0.0f : 1.0f) : (data[10] <  2.5f ? 1.0f : 0f)) : (data[24] <  0.5000000596046448f ? 0.0f : 1.0f));
    return pred;
  }
}
