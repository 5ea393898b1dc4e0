/*
 * Tree split at data[43] < about 99.909: above it data[52] alone gives 0.0 or 1.0; below,
 * data[27], data[53], data[9], data[12] and data[28] lead to 0.0, 0.5 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_34_class_1 {
  static final double score0(double[] data) {
    double pred =      (data[43] < 99.9093246459961 ?
                (data[27] < 0.9980469942092896 ? 0.0F :
                  (data[53] < 0.5F ?
                    (data[9] < 11.5F ?
                      (data[12] < 1.5F ? (data[28] < 0.5000000596046448 ? 0.5F : 0.0F) : 0.0F) : 0.0F) : 1.0F)) :
                (data[52] < 0.5F ? 0.0F : 1.0F));
    return pred;
  }
}
