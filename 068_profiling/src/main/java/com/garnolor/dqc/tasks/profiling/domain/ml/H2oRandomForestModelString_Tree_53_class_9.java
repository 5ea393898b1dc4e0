/*
 * Returns 1 only when data[12] equals 8 and data[6] is not below 25; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_53_class_9 {
  static final double score0(double[] data) {
    double pred = (data[12]!= 8.0 ? 0.000000f :
                  (data[6]< 25.0 ? 0.000000f : 1.000000f));
    return pred;
  }
}
