/*
 * Any data[12] other than 3, NaN included, yields 0.0012121212; otherwise cuts on data[2] and
 * data[7] choose 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_7 {
  static final double score0(double[] data) {
    double pred = (data[12] != 3.0F ? 0.0012121212F : (data[2] < 474.5F ? 0.0F : (data[7] < 1.7429585456848145 ? 0.0F : 1.0F)));
    return pred;
  }
}
