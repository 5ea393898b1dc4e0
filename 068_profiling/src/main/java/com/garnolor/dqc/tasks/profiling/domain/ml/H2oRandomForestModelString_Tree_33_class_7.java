/*
 * Returns 1.0 when data[68] >= 0.5, or when data[6] is in [15, 16.5), data[30] is below about
 * 0.297 and data[12] >= 2.5; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_33_class_7 {
  static final double score0(double[] data) {
    double pred =      (data[68] < 0.5F ?
                (data[6] < 15.0F ? 0.0F :
                  (data[6] < 18.5F ?
                    (data[30] < 0.2968750298023224 ?
                      (data[12] < 2.5F ? 0.0F :
                        (data[6] < 16.5F ? 1.0F : 0.0F)) : 0.0F) : 0.0F)) : 1.0F);
    return pred;
  }
}
