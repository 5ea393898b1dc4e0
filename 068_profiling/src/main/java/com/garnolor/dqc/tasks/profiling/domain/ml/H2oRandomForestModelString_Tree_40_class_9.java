/*
 * Returns 1 when neither d[5] is below about 28.56 nor d[29] below about 0.793, with NaN counting
 * as not below, and returns 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_40_class_9 {
  static final double score0(double[] d) {
    double pred =
        (d[5] <28.563932418823242188 ? 0.000000f : 
           (d[29] <0.79296886920928955078 ? 0.000000f : 1));
    return pred;
  }
}
