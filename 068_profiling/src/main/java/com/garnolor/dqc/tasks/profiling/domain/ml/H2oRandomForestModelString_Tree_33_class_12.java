/*
 * Returns 1.0 only when data[39] < 1.5, data[6] >= 39, data[8] < 37.5, data[30] is at least about
 * 0.48 and data[1] >= 443.5; any other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_33_class_12 {
  static final double score0(double[] data) {
    double pred =      (data[39] <  1.5F ?
                (data[6] < 39.0F ? 0.0F :
                  (data[8] < 37.5F ?
                    (data[30] < 0.4804688096046448 ? 0.0F :
                      (data[1] < 443.5F ? 0.0F : 1.0F)) : 0.0F)) : 0.0F);
    return pred;
  }
}
