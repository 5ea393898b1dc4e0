/*
 * Evaluates a three-level fixed decision tree; below the d[5] threshold it returns 1 if d[90] or
 * d[91] is not below 0.5, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_40_class_22 {
  static final double score0(double[] d) {
    double pred =
        (d[5] <45.013374328613281 ? 
           (d[90] <0.5 ? 
              (d[91] <0.5 ? 0.000000f : 1)
           : 1)
        : 
          (d[21] <0.500000059604644775391 ? 1.000000f : 0.000000f));
    return pred;
  }
}
