/*
 * Returns 1 when data[20] is not below its cutoff near 0.4 or data[89] is not below 0.5, and
 * returns 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_17_class_22 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[20] < 0.3999023735523224) ? 1.0F : ( (! (data[89] < 0.5) ? 1.0F : 0.0F))));
    return pred;
  }
}
