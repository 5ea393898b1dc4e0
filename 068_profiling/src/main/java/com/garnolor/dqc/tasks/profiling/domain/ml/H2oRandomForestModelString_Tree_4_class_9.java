/*
 * Returns 1 only when d[6] equals 29.0; any other value, NaN included, gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_9 {
  static final double score0(double[] d) {
    double pred = (d[6] != 29.0 ?    0.0f :    1.0f);
    return pred;
  }
}
