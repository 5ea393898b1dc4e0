/*
 * Two-split tree: a row with data[21] of at least 0.8857 and data[12] below 2 scores 1, and any
 * other row scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_53_class_6 {
  static final double score0(double[] data) {
    double pred = (data[21]< 0.8857423067092896 ? 0.000000f :
                  (data[12]< 2.0 ? 1.000000f : 0.000000f));
    return pred;
  }
}
