/*
 * Returns 1 only when data[23] is below its tiny cutoff and neither data[8] is below 7 nor
 * data[88] is below 0.5. Every other row scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_17_class_19 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[23] < 0.0009765626164153218) ? 0.0F : ( (! (data[8] < 7.0) ? ( (! (data[88] < 0.5) ? 1.0F : 0.0F)) : 0.0F))));
    return pred;
  }
}
